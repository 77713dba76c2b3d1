/*
 * Subclass of the permission library's FileProvider that adds no behavior.
 */
package com.yb315.skb.ui;

import com.yanzhenjie.permission.FileProvider;

public class MyFileProvider extends FileProvider {
}
