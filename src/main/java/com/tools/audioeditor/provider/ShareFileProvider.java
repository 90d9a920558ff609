package com.tools.audioeditor.provider;

import androidx.core.content.FileProvider;

/**
 * 分享文件用的FileProvider，路径见res/xml/file_paths.xml
 */
public class ShareFileProvider extends FileProvider {
}
