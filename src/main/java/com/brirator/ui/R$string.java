package com.brirator.ui;

public final class R$string {
	public static final int alertdialog_submit = 0x7f0d0023;

	public static final int alertdialog_cancel = 0x7f0d0022;
	
	public static final int alertdialog_title = 0x7f0d0024;

	private R$string() {}
}
