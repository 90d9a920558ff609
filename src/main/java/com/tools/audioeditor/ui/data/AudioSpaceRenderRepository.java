/*
 * Declares an empty repository whose only behaviour comes from AbsRepository.
 */
package com.tools.audioeditor.ui.data;

import com.tools.base.lib.base.AbsRepository;

public class AudioSpaceRenderRepository extends AbsRepository {
}
