package psdi.iface.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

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

    /**
     * Parses the XML bytes (their encoding from the XML declaration) into a document.
     */
    public static Document convertBytesToDocument(byte[] data) throws MXException
    {
        try
        {
            return new SAXBuilder().build(new ByteArrayInputStream(data));
        } catch (JDOMException e)
        {
            throw new MXSystemException("system", "major", e);
        } catch (IOException e)
        {
            throw new MXSystemException("system", "major", e);
        }
    }

    /**
     * The document as UTF-8 XML bytes.
     */
    public static byte[] convertDocumentToBytes(Document doc) throws MXException
    {
        return write(doc, Format.getRawFormat());
    }

    /**
     * The XML bytes indented, one element a line.
     */
    public static byte[] prettyPrintXML(byte[] data) throws MXException
    {
        return write(convertBytesToDocument(data), Format.getPrettyFormat());
    }

    private static byte[] write(Document doc, Format format) throws MXException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new XMLOutputter(format).output(doc, out);
            return out.toByteArray();
        } catch (IOException e)
        {
            throw new MXSystemException("system", "major", e);
        }
    }
}
