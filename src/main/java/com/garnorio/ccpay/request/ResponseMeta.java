/*
 * Empty type; ApiResponseHandler passes null for it in onSuccess.
 */
package com.garnorio.ccpay.request;

public class ResponseMeta {
}
