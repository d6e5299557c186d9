package psdi.common.emailstner;

/**
 * User-defined preprocessing for email events, used to determine whether an
 * email event is associated with a new or an existing Maximo object.
 */
public interface LSNRPreprocessor {

	boolean isNewEmail(String sender, String messageId) throws Exception;

	String getObjectKey(String sender, String messageId) throws Exception;
}
