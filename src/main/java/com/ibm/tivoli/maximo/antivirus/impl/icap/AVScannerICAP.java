/*
 * Scans an input stream for viruses by sending it to an ICAP server as a RESPMOD request and
 * wrapping the reply in an ICAPResult. All instances share one static GenericPersistentClient, and
 * each constructor rewrites its host, port, chunk size, timeouts and cleaned-content flag, so the
 * most recently constructed scanner's settings apply to every scan. Connection failures surface as
 * ConfigException and other I/O failures as ScanningException. Write and read failures that the
 * client catches come back as non-SUCCEED status codes instead.
 */
package com.ibm.tivoli.maximo.antivirus.impl.icap;

import com.ibm.tivoli.maximo.antivirus.exceptions.AVScannerException;
import com.ibm.tivoli.maximo.antivirus.exceptions.ConfigException;
import com.ibm.tivoli.maximo.antivirus.exceptions.ParsingException;
import com.ibm.tivoli.maximo.antivirus.exceptions.ScanningException;
import com.ibm.tivoli.maximo.antivirus.impl.icap.net.GenericClientResponse;
import com.ibm.tivoli.maximo.antivirus.impl.icap.net.GenericPersistentClient;
import com.ibm.tivoli.maximo.antivirus.impl.icap.result.ICAPResult;
import com.ibm.tivoli.maximo.antivirus.interfaces.AVScanner;
import com.ibm.tivoli.maximo.antivirus.interfaces.AVScannerResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;

public class AVScannerICAP implements AVScanner
{

    /**
     * Static, so the host and port set by any constructor are shared by every AVScannerICAP
     * instance.
     */
    private static GenericPersistentClient gpc = new GenericPersistentClient();

    private static final String RESPMOD = "RESPMOD";

    private static final int chunkSize = 4096;
    private static final int readTimeout = 3000;
    private static final int secondReadTimeout = 3000;
    private static final boolean allowCleanedContent = true;
    private static final boolean allow204 = false;

    /**
     * Constructor
     *
     * @param servername
     * @throws ConfigException
     */
    public AVScannerICAP(String servername, int port) throws ConfigException
    {
        // The lock keeps one constructor's settings from interleaving with another's.
        synchronized (gpc)
        {
            gpc.setChunkSize(AVScannerICAP.chunkSize);
            gpc.setServerhostname(servername);
            gpc.setDefaultPort(port);
            gpc.setFirstReadTimeout(AVScannerICAP.readTimeout);
            gpc.setSecondReadTimeout(AVScannerICAP.secondReadTimeout);

            // Always true, so the client looks for an encapsulated res-body in every reply.
            if (AVScannerICAP.allowCleanedContent)
            {
                gpc.setAllowCleanedContent();
            }
        }
    }

    /**
     * Perform the scan
     *
     * @param data
     * @return
     * @throws AVScannerException
     */
    @Override
    public AVScannerResult scan(InputStream data) throws AVScannerException
    {
            return sendMessage(RESPMOD, data);
    }


    /**
     * Sends the ICAP message RESPMOD
     *
     * @param icapCommand
     * @param data
     * @return
     * @throws ScanningException
     * @throws ParsingException
     * @throws ConfigException
     */
    private AVScannerResult sendMessage(String icapCommand, InputStream data)
            throws ScanningException, ParsingException, ConfigException
    {
        GenericClientResponse gcr;
        try
        {
            gcr = gpc.askServerPersistent(data);
        } catch (ConnectException ce)
        {
            // openServer turns a null host, an unknown host and any socket-creation error into
            // ConnectException, so all of them are reported as configuration problems.
            System.out.println("Error in connecting to Virus Scanner");
            throw new ConfigException(ce.getMessage());
        } catch (IOException e)
        {
            // Reached for I/O errors that escape the client's status-code handling, such as a
            // failed skip to the encapsulated body.
            System.out.println("Error in connecting to Virus Scanner");
            throw new ScanningException(e.getMessage());
        }

        // The response may carry a non-SUCCEED status with null headers; ICAPResult receives it as
        // is.
        return new ICAPResult(gcr);
    }
}
