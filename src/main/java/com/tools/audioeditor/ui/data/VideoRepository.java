/*
 * Empty repository that adds nothing to what AbsRepository provides.
 */
package com.tools.audioeditor.ui.data;

import com.tools.base.lib.base.AbsRepository;

public class VideoRepository extends AbsRepository {

}
