/*
 * Declares one setter through which an entity receives a RequestCallBackHandler.
 */
package com.finance.read.http.entity;

import com.finance.read.http.callback.RequestCallBackHandler;

public interface UploadEntity {

    void setCallBackHandler(RequestCallBackHandler callBackHandler);
}
