/*
 * Declares named int constants in the nested Id class so code can refer to them by name. The
 * fields carry no logic; each is only a value.
 */
package unnamed;

public final class ResIds {

    /**
     * Every field is static final with a constant initializer, so javac copies the value into each
     * class that reads it. After a value changes, those classes must be recompiled to see the new
     * value.
     */
    public static final class Id {

        /**
         * No two fields in this class share a value.
         */
        public static final int save_non_transition_alpha = 2131623969;
        public static final int save_scale_type = 2131623970;
        public static final int transition_current_scene = 2131623984;
        public static final int action_container = 2131624137;
        public static final int actions = 2131624470;
        public static final int action_divider = 2131624462;
        public static final int icon = 2131624083;
        public static final int action_text = 2131624457;
        public static final int line1 = 2131623960;
        public static final int tag_transition_group = 2131623976;
        public static final int right_side = 2131624465;

        public static final int time = 2131624466;

        public static final int text2 = 2131623980;
        public static final int text = 2131623979;
        public static final int title = 2131623983;
        public static final int icon_group = 2131624471;
        public static final int notification_main_column_container = 2131624463;
        public static final int normal = 2131624030;
        public static final int notification_main_column = 2131624464;
        public static final int line3 = 2131623961;

        public static final int blocking = 2131624099;
        public static final int action_image = 2131624456;
        public static final int notification_background = 2131624469;
        public static final int right_icon = 2131624169;
        public static final int async = 2131624098;
        public static final int chronometer = 2131624467;


        public static final int forever = 2131624100;
        public static final int italic = 2131624101;
        public static final int transition_scene_layoutid_cache = 2131623987;
        public static final int info = 2131624468;
        public static final int ghost_view = 2131623943;
        public static final int parent_matrix = 2131623964;
        public static final int save_image_matrix = 2131623968;
        public static final int transition_layout_save = 2131623985;
        public static final int transition_position = 2131623986;
        public static final int transition_transform = 2131623988;

    }
}
