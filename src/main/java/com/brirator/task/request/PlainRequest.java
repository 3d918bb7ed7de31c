/*
 * Declares nothing of its own; all of its state comes from BaseRequest.
 */
package com.brirator.task.request;

public class PlainRequest extends BaseRequest {
}
