package com.pridevio.rainbow;

/**
 * The fee screen the requests screen sends a parent with a pending balance to. Its fee list and payment belong to
 * the fees work (issue 12), which replaces this class; here it is only the screen that is opened.
 */
public class Fees_Act extends BaseActivity {
}
