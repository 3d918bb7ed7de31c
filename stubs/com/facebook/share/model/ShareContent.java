/*
 * Stand-in for the Facebook SDK's ShareContent, which is not served here: the common type of what
 * the stand-in ShareDialog can be shown with (ShareLinkContent, SharePhotoContent).
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
