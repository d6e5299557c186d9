package psdi.iface.webservices;

/**
 * One operation of a web service: its message type, name, and the root elements of its request
 * and response.
 */
public class WSOperationInfo
{
    private final String messageType;

    private final String operation;

    private final String input;

    private final String output;

    public WSOperationInfo(String messageType, String operation, String input, String output)
    {
        this.messageType = messageType;
        this.operation = operation;
        this.input = input;
        this.output = output;
    }

    public String getMessageType()
    {
        return messageType;
    }

    public String getOperation()
    {
        return operation;
    }

    public String getInput()
    {
        return input;
    }

    public String getOutput()
    {
        return output;
    }
}
