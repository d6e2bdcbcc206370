// Stand-in for PickerConfig (com.dmcbig.mediapicker): a small working replacement written from its
// callers; the extras PickerActivity reads (the keys and modes MediaPickerUtils passes) and what it
// answers with.
package com.dmcbig.mediapicker;

public class PickerConfig {

    public static final String SELECT_MODE = "select_mode";
    public static final String MAX_SELECT_SIZE = "max_select_size";
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String DEFAULT_SELECTED_LIST = "default_list";
    public static final int PICKER_IMAGE = 100;
    public static final int PICKER_VIDEO = 102;

    /** The chosen media, an ArrayList of Media, in the result intent. */
    public static final String EXTRA_RESULT = "select_result";
    /** The result code of a confirmed choice. */
    public static final int RESULT_CODE = 19901026;
}
