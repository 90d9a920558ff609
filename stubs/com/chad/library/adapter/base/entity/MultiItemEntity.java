// Stand-in for the BRVAH 2.x library's MultiItemEntity (not served by any registry): a list item that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
