package psdi.iface.mic;

/**
 * Object used to store invoke channel information
 */

public final class InvokeInfo
{

    /**
     * Fields are assigned only in the constructors and there are no setters, so an instance does
     * not change after construction.
     */
    private String invkChannelName;
    private String ifaceType;
    private String mosName;
    private String ifaceExitClassName;
    private String ifaceUserExitClassName;
    private String ifaceMapName;
    private String replyMosName;
    private String replyIfaceExitClassName;
    private String replyIfaceUserExitClassName;
    private String replyIfaceMapName;
    private String endPointName;
    private String messageType = "Invoke";
    private boolean processResponse = false;
    private String bidiConfig = null;

    /**
     * Shorter form for callers that have no BiDi configuration. It delegates with config set to
     * null, so getBidiConfig then returns null.
     */
    public InvokeInfo(String invkChannelName, String ifaceType, String mosName, String ifaceExitClassName,
            String ifaceUserExitClassName, String ifaceMapName, String replyMosName, String replyIfaceExitClassName,
            String replyIfaceUserExitClassName, String replyIfaceMapName, String endPointName, String messageType, boolean processResponse)
    {
        this(invkChannelName, ifaceType, mosName, ifaceExitClassName, ifaceUserExitClassName, ifaceMapName, replyMosName,
                replyIfaceExitClassName, replyIfaceUserExitClassName, replyIfaceMapName, endPointName, messageType, processResponse, null);
    }
    /**
     * Build object with specific invoke channel information
     *
     * @param invkChannelName
     * @param ifaceType
     * @param mosName
     * @param ifaceExitClassName
     * @param ifaceUserExitClassName
     * @param ifaceMapName
     * @param replyMosName
     * @param replyIfaceExitClassName
     * @param replyIfaceUserExitClassName
     * @param replyIfaceMapName
     * @param endPointName
     * @param messageType
     * @param processResponse
     * @param config
     */
    public InvokeInfo(String invkChannelName, String ifaceType, String mosName, String ifaceExitClassName,
            String ifaceUserExitClassName, String ifaceMapName, String replyMosName, String replyIfaceExitClassName,
            String replyIfaceUserExitClassName, String replyIfaceMapName, String endPointName, String messageType, boolean processResponse, String config)
    {
        // Every argument is stored exactly as given, with no null checks or defaults applied. When
        // InvokeChannelCacheImpl builds the object, each value comes from the maxifaceinvoke
        // column in the same position, for example endPointName from endpointname.
        this.invkChannelName = invkChannelName;
        this.ifaceType = ifaceType;
        this.mosName = mosName;
        this.ifaceExitClassName = ifaceExitClassName;
        this.ifaceUserExitClassName = ifaceUserExitClassName;
        this.ifaceMapName = ifaceMapName;
        this.replyMosName = replyMosName;
        this.replyIfaceExitClassName = replyIfaceExitClassName;
        this.replyIfaceUserExitClassName = replyIfaceUserExitClassName;
        this.replyIfaceMapName = replyIfaceMapName;
        this.endPointName = endPointName;
        this.messageType = messageType;
        this.processResponse = processResponse;
        // The config argument is kept as bidiConfig. The cache loader passes the bidiconfig column
        // here unchanged.
        this.bidiConfig = config;
    }
    
    
    /**
     * Getter for bidiConfig
     * @return
     *  The BiDi Configuration
     */
    public String getBidiConfig()
    {
        return bidiConfig;
    }

    /**
     * Getter for processResponse
     *
     * @return boolean Process Reponse or not
     */
    public boolean isProcessResponse()
    {
        // When loaded by InvokeChannelCacheImpl, this is the processresponse column converted with
        // MXFormat.stringToBoolean.
        return processResponse;
    }

    /**
     * Returns the invoke channel name for this object
     *
     * @return invoke channel name
     */
    public String getInvokeChannelName()
    {
        // This is the key under which InvokeChannelCacheImpl stores the channel.
        return invkChannelName;
    }

    /**
     * Returns the msgtype for this object
     *
     * @return message type
     */
    public String getMessageType()
    {
        return messageType;
    }

    /**
     * Returns the interface type
     *
     * @return interface type
     */
    public String getIfaceType()
    {
        return ifaceType;
    }

    /**
     * Returns the reply object structure name
     *
     * @return reply object structure name
     */
    public String getReplyMosName()
    {
        return replyMosName;
    }

    /**
     * Returns the object structure name
     *
     * @return object structure name
     */
    public String getMosName()
    {
        return mosName;
    }

    /**
     * Returns the reply exit class name to be used.
     *
     * @return reply exit class name
     */
    public String getReplyIfaceExitClassName()
    {
        return replyIfaceExitClassName;
    }

    /**
     * Returns the exit class name to be used.
     *
     * @return exit class name
     */
    public String getIfaceExitClassName()
    {
        return ifaceExitClassName;
    }

    /**
     * Returns the reply user exit class name to be used.
     *
     * @return reply user exit class name
     */
    public String getReplyIfaceUserExitClassName()
    {
        return replyIfaceUserExitClassName;
    }

    /**
     * Returns the user exit class name to be used.
     *
     * @return user exit class name
     */
    public String getIfaceUserExitClassName()
    {
        return ifaceUserExitClassName;
    }

    /**
     * Returns the reply map name to be used.
     *
     * @return reply map name
     */
    public String getReplyIfaceMapName()
    {
        return replyIfaceMapName;
    }

    /**
     * Returns the map name to be used.
     *
     * @return map name
     */
    public String getIfaceMapName()
    {
        return ifaceMapName;
    }

    /**
     * @return endpoint name
     */
    public String getEndPointName()
    {
        return endPointName;
    }
}
