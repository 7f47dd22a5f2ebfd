package com.fentero.imageselector;

public final class R {
	public static final class layout {
	
		public static final int list_item_camera;
		public static final int list_item_folder;
		public static final int list_item_image;
	
		public static final int item_pager_image;
	
	
		public static final int ac_image_pager;
		public static final int activity_default;
	
		public static final int cmp_customer_actionbar = 2130903112;
		public static final int fragment_multi_image;
		static {
			ac_image_pager = 2130903065;
			activity_default = 2130903070;
			fragment_multi_image = 2130903115;
			item_pager_image = 2130903122;
			list_item_camera = 2130903123;
			list_item_folder = 2130903124;
			list_item_image = 2130903125;
		}
	}

    public static final class drawable {

        public static final int action_btn = 2130837573;
        public static final int asv = 2130837574;
        public static final int asy = 2130837575;

        public static final int btn_back = 2130837607;
        public static final int btn_selected;
        public static final int btn_unselected;

        public static final int default_check = 2130837611;
        public static final int default_check_s = 2130837612;
        public static final int default_error;
        public static final int ic_menu_back = 2130837618;

        public static final int imgbg = 2130837750;

        public static final int list_item_selector = 2130837753;

        public static final int selector_indicator = 2130837771;
        public static final int semi_black = 2130837800;

        public static final int text_indicator = 2130837774;
        

        static {
            btn_selected = 2130837608;
            btn_unselected = 2130837609;
            default_error = 2130837613;
        }
    }

    public static final class string {

        public static final int action_settings = 2131099666;
        public static final int app_name = 2131099665;
        public static final int disable = 2131099674;
        public static final int enable = 2131099673;
        public static final int enable_camera = 2131099672;
        public static final int folder_all;
        public static final int go_select = 2131099675;
        public static final int hint_default_amount = 2131099671;
        public static final int max_select_amount = 2131099670;
        public static final int mode_multi = 2131099669;
        public static final int mode_single = 2131099668;
        public static final int msg_amount_limit;
        public static final int msg_no_camera;
        public static final int preview;
        public static final int select_mode = 2131099667;
		static {
			folder_all = 2131099661;
			preview = 2131099662;
			msg_no_camera = 2131099663;
			msg_amount_limit = 2131099664;
		}
    }

    public static final class dimen {
        public static final int folder_cover_size;
        public static final int image_size;
        public static final int space_size;
		static {
			folder_cover_size = 2131230722;
			image_size = 2131230720;
			space_size = 2131230721;
		}
    }

    public static final class id {
        public static final int btn_back;
        public static final int category_btn;
        public static final int cb;
        public static final int checkmark;
        public static final int commit;
        public static final int cover;
        public static final int footer;
        public static final int grid;
        public static final int image;
        public static final int image_grid;
        public static final int indicator;
        public static final int name;
        public static final int pager;
        public static final int pager_selected;
        public static final int preview;
        public static final int size;
        public static final int timeline_area;
		static {
			btn_back = 2131427411;
			category_btn = 2131427817;
			cb = 2131427414;
			checkmark = 2131427841;
			commit = 2131427413;
			cover = 2131427837;
			footer = 2131427816;
			grid = 2131427814;
			image = 2131427368;
			image_grid = 2131427433;
			indicator = 2131427840;
			name = 2131427838;
			pager = 2131427410;
			pager_selected = 2131427412;
			preview = 2131427818;
			size = 2131427839;
			timeline_area = 2131427815;
		}
    }

    public static final class color {

        public static final int backColor = 2131034126;
        public static final int background = 2131034140;
        public static final int black = 2131034121;
        public static final int blue = 2131034116;
        public static final int common_title = 2131034120;
        public static final int deepcolor = 2131034137;
        public static final int defaultTextColor = 2131034128;
        public static final int default_text_color = 2131034223;
        public static final int detail_bgColor = 2131034127;
        public static final int devide_line = 2131034115;
        public static final int gold = 2131034123;
        public static final int gray = 2131034133;
        public static final int gray_font = 2131034119;
        public static final int grays = 2131034118;
        public static final int item_back_press = 2131034135;
        public static final int naming = 2131034139;
        public static final int orange = 2131034136;
        public static final int orange_yellow = 2131034141;
        public static final int possible_result_points = 2131034131;
        public static final int pull_refresh_textview = 2131034122;
        public static final int red = 2131034125;
        public static final int refresh_head_bg = 2131034124;
        public static final int remote_connect_text = 2131034142;
        public static final int remote_disconnect_text = 2131034143;
        public static final int result_view = 2131034132;
        public static final int shadowcolor = 2131034138;
        public static final int transparent = 2131034112;
        public static final int whites = 2131034117;
        public static final int viewfinder_frame = 2131034129;
        public static final int viewfinder_mask = 2131034130;
        public static final int yellow = 2131034134;
    }
}
