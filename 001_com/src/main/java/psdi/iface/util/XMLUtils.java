package psdi.iface.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * XML and file helpers of the integration framework: reading and writing message files and
 * parsing XML text into JDOM documents.
 */
public class XMLUtils
{
    /**
     * The bytes of the file at the given path.
     */
    public static byte[] readXMLFileToBytes(String fileName) throws MXException
    {
        try
        {
            return Files.readAllBytes(new File(fileName).toPath());
        } catch (IOException e)
        {
            throw new MXSystemException("system", "major", e);
        }
    }

    /**
     * Writes the bytes to the file at the given path, creating its folders and replacing the file.
     */
    public static void writeBytesToXMLFile(byte[] data, String fileName) throws MXException
    {
        try
        {
            File file = new File(fileName);
            if (file.getParentFile() != null)
            {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), data);
        } catch (IOException e)
        {
            throw new MXSystemException("system", "major", e);
        }
    }

    /**
     * Parses the XML text into a document. The text is already decoded, so the encoding is not
     * used to read it.
     */
    public static Document convertXMLStringToDocument(String xml, String encoding) throws MXException
    {
        try
        {
            return new SAXBuilder().build(new StringReader(xml));
        } catch (JDOMException e)
        {
            throw new MXSystemException("system", "major", e);
        } catch (IOException e)
        {
            throw new MXSystemException("system", "major", e);
        }
    }
}
