// Stand-in for the Material Dialogs library's MaterialDialog (the served build needs the old support library): used only as a field type.
package com.afollestad.materialdialogs;

public class MaterialDialog {
}
