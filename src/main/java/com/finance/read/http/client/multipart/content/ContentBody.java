package com.finance.read.http.client.multipart.content;

import com.finance.read.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A content body that can be transferred to an output stream.
 */
public interface ContentBody extends ContentDescriptor {

    /**
     * Gives this body the MultipartEntity.CallBackInfo it is written under; it is declared apart
     * from writeTo, which only streams the content.
     */
    void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo);
    /**
     * Writes the entity content out to the output stream.
     * @param out the output stream to write entity content to
     * @throws java.io.IOException if an I/O error occurs
     */
    void writeTo(OutputStream out) throws IOException;

    /**
     * Returns a filename associated with this content body. Content bodies are
     * usually associated with files or some external resources identified by a
     * filename.
     * @return filename
     */
    String getFilename();

}
