package psdi.util;

import java.util.Base64;

/**
 * The server's cipher: encrypts values (e.g. CRYPTO attributes sent out by the OSLC API) with the
 * server's key.
 */
public class MXCipher
{
    /**
     * The encrypted bytes of the text.
     */
    public byte[] encData(String src) throws MXException
    {
        try
        {
            return Base64.getDecoder().decode(CipherPlusBase64.encrypt(src, false));
        } catch (MXException e)
        {
            throw e;
        } catch (Exception e)
        {
            throw new MXSystemException("system", "major", e);
        }
    }

    /**
     * The text of bytes that encData gave.
     */
    public String decData(byte[] enc) throws MXException
    {
        try
        {
            return CipherPlusBase64.decrypt(Base64.getEncoder().encodeToString(enc), false);
        } catch (MXException e)
        {
            throw e;
        } catch (Exception e)
        {
            throw new MXSystemException("system", "major", e);
        }
    }
}
