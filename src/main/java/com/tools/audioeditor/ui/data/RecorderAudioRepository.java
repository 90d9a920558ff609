/*
 * Declares a repository with no members of its own; everything it has comes from AbsRepository.
 */
package com.tools.audioeditor.ui.data;

import com.tools.base.lib.base.AbsRepository;

public class RecorderAudioRepository extends AbsRepository {
}
