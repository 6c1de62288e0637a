/*
 * Gives names to 906 int identifiers so other code can refer to each one by field rather than by
 * raw number. The 904 fixed literals are listed in character-code order of their names, with
 * uppercase before underscore and underscore before lowercase, and their values rise largely in
 * step with that order. The last two fields copy their values from another class instead of
 * holding literals. There is no shared state, no method and no required call order: each field is
 * a static final int read directly. Literal-initialised static final fields are compile-time
 * constants, so classes compiled against them keep the numbers themselves, and a changed value
 * here reaches those classes only after they are recompiled.
 */
package app.print.ids;

/**
 * Final, so no subclass can add or shadow fields. No constructor is declared, so Java supplies a
 * public no-argument one, but an instance would carry nothing because every member is static.
 * Callers read fields as ViewIds.NAME. All literal values are positive ints. The last literal,
 * 2131297197, sits 16186450 below Integer.MAX_VALUE (2147483647).
 */
public final class ViewIds {
    /**
     * Names in capitals lead the table because uppercase letters sort before lowercase ones.
     * BOTTOM_END holds the first literal, 2131296257, and BOTTOM_START follows at 2131296258. END
     * sorts before START because E comes before S, and TOP_END and TOP_START further down follow
     * the same pattern.
     */
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    /**
     * No field holds 2131296259, the value between BOTTOM_START and this one, so the numbers are
     * not contiguous. Code must not reach a neighbouring field by adding or subtracting one. It
     * also must not treat a value that falls inside the range as proof that some field here names
     * it. The first and last literals, 2131296257 and 2131297197, span 941 possible values, and
     * only 904 literal fields exist, so at least 37 values in that span appear in no field.
     */
    public static final int CompIconImageTextProgressbar_ModeSingleTextNoImage = 2131296260;
    public static final int CompIconImageTextProgressbar_ModeSingleTextOneEndImage = 2131296261;
    public static final int CompIconImageTextProgressbar_ModeSingleTextOneStartImage = 2131296262;
    /**
     * These seven mode fields run from 2131296263 to 2131296269 without a gap.
     * ModeSingleTextOneEndImage (2131296266) comes just before ModeSingleTextOneEndImageOneEndText
     * (2131296267) because a name that is a prefix of another sorts first. They are plain ints,
     * not an enum, so nothing checks that a switch over them covers all seven or rejects an
     * unrelated int passed in their place.
     */
    public static final int CompImageTextCell_ModeDoubleTextOneImage = 2131296263;
    public static final int CompImageTextCell_ModeDoubleTextTwoImage = 2131296264;
    public static final int CompImageTextCell_ModeSingleTextNoImage = 2131296265;
    public static final int CompImageTextCell_ModeSingleTextOneEndImage = 2131296266;
    public static final int CompImageTextCell_ModeSingleTextOneEndImageOneEndText = 2131296267;
    public static final int CompImageTextCell_ModeSingleTextOneStartImage = 2131296268;
    public static final int CompImageTextCell_ModeSingleTextTwoImage = 2131296269;
    /**
     * The values 2131296270 and 2131296271 belong to no field, so this one jumps to 2131296272.
     * The mixed-case name is kept as it stands. Renaming the field breaks every source reference
     * to it, while classes already compiled keep the inlined number.
     */
    public static final int RelativeLayoutlabWheel = 2131296272;
    /**
     * TOP_END and TOP_START (2131296275 and 2131296276) are not adjacent to BOTTOM_END and
     * BOTTOM_START. Code that pairs top and bottom fields must name each field rather than derive
     * one from another by offset.
     */
    public static final int TOP_END = 2131296275;
    public static final int TOP_START = 2131296276;
    /**
     * The seven TYPOGRAPHY fields are consecutive, so TYPOGRAPHY_n equals 2131296276 + n for n
     * from 1 to 7. For example, TYPOGRAPHY_5 is 2131296276 + 5 = 2131296281. This works only
     * because single-digit suffixes sort the same way as the numbers they spell, and the
     * accessibility block below shows where that stops being true.
     */
    public static final int TYPOGRAPHY_1 = 2131296277;
    public static final int TYPOGRAPHY_2 = 2131296278;
    public static final int TYPOGRAPHY_3 = 2131296279;
    public static final int TYPOGRAPHY_4 = 2131296280;
    public static final int TYPOGRAPHY_5 = 2131296281;
    public static final int TYPOGRAPHY_6 = 2131296282;
    public static final int TYPOGRAPHY_7 = 2131296283;
    /**
     * acceptTou is 2131296284 but declineTou is 2131296467, because other names sort between the
     * two. Fields that read as a pair are placed by spelling, not by meaning, so they are often
     * far apart.
     */
    public static final int acceptTou = 2131296284;
    /**
     * accessibility_action_clickable_span sorts before the custom_action block because "action_c"
     * precedes "custom". The tag_accessibility_* fields much further down hold unrelated values,
     * even though their names overlap.
     */
    public static final int accessibility_action_clickable_span = 2131296285;
    /**
     * The 32 custom-action fields, numbered 0 to 31, follow string order, not numeric order: 0, 1,
     * 10 to 19, 2, 20 to 29, 3, 30, 31, 4 and up to 9. Indexing by addition therefore gives wrong
     * results. For example, accessibility_custom_action_0 + 2 = 2131296288, which is
     * accessibility_custom_action_10, while accessibility_custom_action_2 is 2131296298. Code that
     * needs the field for index i has to look it up through an explicit table of these 32 names.
     */
    public static final int accessibility_custom_action_0 = 2131296286;
    public static final int accessibility_custom_action_1 = 2131296287;
    public static final int accessibility_custom_action_10 = 2131296288;
    public static final int accessibility_custom_action_11 = 2131296289;
    public static final int accessibility_custom_action_12 = 2131296290;
    public static final int accessibility_custom_action_13 = 2131296291;
    public static final int accessibility_custom_action_14 = 2131296292;
    public static final int accessibility_custom_action_15 = 2131296293;
    public static final int accessibility_custom_action_16 = 2131296294;
    public static final int accessibility_custom_action_17 = 2131296295;
    public static final int accessibility_custom_action_18 = 2131296296;
    public static final int accessibility_custom_action_19 = 2131296297;
    public static final int accessibility_custom_action_2 = 2131296298;
    public static final int accessibility_custom_action_20 = 2131296299;
    public static final int accessibility_custom_action_21 = 2131296300;
    public static final int accessibility_custom_action_22 = 2131296301;
    public static final int accessibility_custom_action_23 = 2131296302;
    public static final int accessibility_custom_action_24 = 2131296303;
    public static final int accessibility_custom_action_25 = 2131296304;
    public static final int accessibility_custom_action_26 = 2131296305;
    public static final int accessibility_custom_action_27 = 2131296306;
    public static final int accessibility_custom_action_28 = 2131296307;
    public static final int accessibility_custom_action_29 = 2131296308;
    public static final int accessibility_custom_action_3 = 2131296309;
    public static final int accessibility_custom_action_30 = 2131296310;
    public static final int accessibility_custom_action_31 = 2131296311;
    public static final int accessibility_custom_action_4 = 2131296312;
    public static final int accessibility_custom_action_5 = 2131296313;
    public static final int accessibility_custom_action_6 = 2131296314;
    public static final int accessibility_custom_action_7 = 2131296315;
    public static final int accessibility_custom_action_8 = 2131296316;
    public static final int accessibility_custom_action_9 = 2131296317;
    /**
     * action0 (2131296318) sorts before action_bar (2131296319) because the digit 0 has a lower
     * character code than the underscore. Inserting a new action_* name would not fit this
     * ordering unless the later values are renumbered.
     */
    public static final int action0 = 2131296318;
    public static final int action_bar = 2131296319;
    public static final int action_bar_activity_content = 2131296320;
    public static final int action_bar_container = 2131296321;
    public static final int action_bar_root = 2131296322;
    public static final int action_bar_spinner = 2131296323;
    public static final int action_bar_subtitle = 2131296324;
    public static final int action_bar_title = 2131296325;
    public static final int action_container = 2131296326;
    public static final int action_context_bar = 2131296327;
    public static final int action_divider = 2131296328;
    public static final int action_done = 2131296329;
    public static final int action_image = 2131296330;
    public static final int action_menu_divider = 2131296331;
    public static final int action_menu_presenter = 2131296332;
    public static final int action_mode_bar = 2131296333;
    public static final int action_mode_bar_stub = 2131296334;
    public static final int action_mode_close_button = 2131296335;
    /**
     * action_selection_activity_finish and action_skip are adjacent at 2131296336 and 2131296337
     * only because of spelling. The separate finish (2131296530) and done (2131296481) fields are
     * unrelated numbers and can't be swapped for these.
     */
    public static final int action_selection_activity_finish = 2131296336;
    public static final int action_skip = 2131296337;
    public static final int action_text = 2131296338;
    public static final int actions = 2131296339;
    public static final int activity_chooser_view_content = 2131296340;
    /**
     * add, add_device_btn, add_device_card and add_device_content run from 2131296341 to
     * 2131296344. The other add-device buttons (custom_add_device_btn 2131296459,
     * network_add_device_btn 2131296778, qrcode_add_device_btn 2131296839 and
     * search_add_device_btn 2131296900) are scattered by their prefixes, so code that handles all
     * five must list them all.
     */
    public static final int add = 2131296341;
    public static final int add_device_btn = 2131296342;
    public static final int add_device_card = 2131296343;
    public static final int add_device_content = 2131296344;
    public static final int address_edit_frame = 2131296345;
    public static final int adjust_height = 2131296346;
    public static final int adjust_width = 2131296347;
    public static final int adv_menu_list = 2131296348;
    public static final int advmenu_button = 2131296349;
    public static final int album_list = 2131296350;
    public static final int alertTitle = 2131296351;
    public static final int all = 2131296352;
    /**
     * The values jump here from 2131296352 to 2131296354, and 2131296353 belongs to no field. The
     * same gap pattern recurs through the table, so the count of fields gives no way to compute
     * any value.
     */
    public static final int antishake_button = 2131296354;
    public static final int app_home = 2131296355;
    public static final int app_settings = 2131296356;
    public static final int arrowHolder = 2131296357;
    public static final int async = 2131296358;
    public static final int auto = 2131296359;
    public static final int back_to_cam = 2131296360;
    public static final int baseline = 2131296361;
    /**
     * batch_icon_off (2131296363) sits directly below batch_icon_on (2131296364) because "off"
     * sorts before "on". The white_balance_off and white_balance_on fields near the end have the
     * same one-apart layout. The bare off and on fields do not, because ok_button sits between
     * them.
     */
    public static final int batch_capture_button = 2131296362;
    public static final int batch_icon_off = 2131296363;
    public static final int batch_icon_on = 2131296364;
    public static final int blocking = 2131296366;
    public static final int bookmarkImageViewFavIcon = 2131296367;
    public static final int bookmarkList = 2131296368;
    public static final int bookmarkTextViewTitle = 2131296369;
    public static final int bookmarkTextViewURL = 2131296370;
    public static final int border_bottom = 2131296371;
    public static final int border_top = 2131296372;
    public static final int bottom = 2131296373;
    public static final int bottomButtons = 2131296374;
    public static final int bottomFiller = 2131296375;
    public static final int browser_actions_header_text = 2131296376;
    public static final int browser_actions_menu_item_icon = 2131296377;
    public static final int browser_actions_menu_item_text = 2131296378;
    public static final int browser_actions_menu_items = 2131296379;
    public static final int browser_actions_menu_view = 2131296380;
    /**
     * The camel-case btn fields end at btnSync (2131296388) before btn_clear (2131296389) begins,
     * since uppercase letters sort ahead of the underscore. Both naming styles coexist, so finding
     * a button field means searching both spellings.
     */
    public static final int btnEnd = 2131296381;
    public static final int btnManageDevice = 2131296382;
    public static final int btnOk = 2131296383;
    public static final int btnOpenApp = 2131296384;
    public static final int btnSkip = 2131296385;
    public static final int btnStart = 2131296386;
    public static final int btnSupplies = 2131296387;
    public static final int btnSync = 2131296388;
    public static final int btn_clear = 2131296389;
    public static final int btn_clear_jobs_history = 2131296390;
    public static final int btn_print = 2131296391;
    public static final int btn_remove_device = 2131296392;
    public static final int btn_samples = 2131296393;
    public static final int btn_verify_device = 2131296394;
    public static final int btn_whatsnew = 2131296395;
    public static final int buttonAgree = 2131296396;
    public static final int buttonMoreOptions = 2131296397;
    public static final int buttonOverflow = 2131296398;
    public static final int buttonPanel = 2131296399;
    public static final int buttonWebGo = 2131296400;
    public static final int buttonWebRefresh = 2131296401;
    public static final int buttonWebStop = 2131296402;
    /**
     * cam_button1 and cam_switch_icon are separate from camera (2131296405), cameraLayout and
     * camera_capture. The name camera is a single lowercase word like the others in this table and
     * has no different type, so any int field can be passed where this one is expected.
     */
    public static final int cam_button1 = 2131296403;
    public static final int cam_switch_icon = 2131296404;
    public static final int camera = 2131296405;
    public static final int cameraLayout = 2131296406;
    public static final int camera_capture = 2131296407;
    public static final int cancel_action = 2131296408;
    public static final int cancel_button = 2131296409;
    public static final int cancel_crop_btn = 2131296410;
    public static final int capture_from_card = 2131296411;
    /**
     * The cb* fields (2131296412 to 2131296416) put camel-case entries before the
     * cb_default_printer and cb_default_server entries by the same uppercase-before-underscore
     * rule. These values do not match the sw* fields near the end, whose names overlap, such as
     * cbDataCollection 2131296412 against swDataCollection 2131296970.
     */
    public static final int cbDataCollection = 2131296412;
    public static final int cbReadAndAgree = 2131296413;
    public static final int cbSoftwareLicense = 2131296414;
    public static final int cb_default_printer = 2131296415;
    public static final int cb_default_server = 2131296416;
    public static final int center = 2131296417;
    public static final int centerCrop = 2131296418;
    /**
     * checkbox (2131296421) and checked (2131296422) are neighbours, but unchecked is 2131297156,
     * far below in the list. Code mapping a checked state to a field has to name both fields
     * explicitly.
     */
    public static final int checkbox = 2131296421;
    public static final int checked = 2131296422;
    public static final int chip = 2131296423;
    public static final int chip_group = 2131296424;
    public static final int chkDeleteFromQueu = 2131296425;
    public static final int chronometer = 2131296426;
    public static final int clean = 2131296427;
    public static final int clear_text = 2131296428;
    public static final int clipboardViewHolder = 2131296431;
    public static final int cloud_button = 2131296432;
    public static final int color_type_label = 2131296434;
    public static final int color_type_spinner = 2131296435;
    /**
     * column and column_reverse (2131296436 and 2131296437), like row, wrap and the flex_ and
     * space_ names elsewhere, are ordinary ints in the same namespace as every other field.
     * Nothing in the type separates them from view-like names, so a mix-up compiles without
     * complaint.
     */
    public static final int column = 2131296436;
    public static final int column_reverse = 2131296437;
    public static final int compGridHeader = 2131296438;
    public static final int compHeaderAllDevices = 2131296439;
    public static final int compHeaderLastUsedDevices = 2131296440;
    public static final int confirm_button = 2131296441;
    public static final int container = 2131296442;
    public static final int containerLinearLayout = 2131296443;
    public static final int content = 2131296444;
    public static final int contentPanel = 2131296445;
    public static final int controlLayout = 2131296446;
    public static final int coordinator = 2131296447;
    public static final int coordinatorLayout = 2131296448;
    public static final int countdownView = 2131296449;
    /**
     * The crop-related fields spread across the table: crop through crop_text_id are 2131296450 to
     * 2131296455, while cancel_crop_btn is 2131296410, menu_crop_rotate_90cw is 2131296736,
     * set_crop_to_corners is 2131296919 and toggle_crop_mode is 2131297029. crop_rotate_90cw
     * (2131296454), menu_crop_rotate_90cw and rotate_cw (2131296879) are three distinct values.
     */
    public static final int crop = 2131296450;
    public static final int cropImageView = 2131296451;
    public static final int crop_finish = 2131296452;
    public static final int crop_frame_id = 2131296453;
    public static final int crop_rotate_90cw = 2131296454;
    public static final int crop_text_id = 2131296455;
    public static final int custom = 2131296456;
    public static final int customHeader = 2131296457;
    public static final int customPanel = 2131296458;
    public static final int custom_add_device_btn = 2131296459;
    public static final int cut = 2131296460;
    /**
     * dampBar and dampBarValue are one apart at 2131296461 and 2131296462, while motionBar,
     * motionBarLabels and motionBarValue run from 2131296752 to 2131296754. The two groups have
     * different member counts, so any code that treats them alike needs a separate list for each.
     */
    public static final int dampBar = 2131296461;
    public static final int dampBarValue = 2131296462;
    public static final int dark = 2131296463;
    public static final int dataCollectionSwitchParent = 2131296464;
    public static final int data_center_card = 2131296465;
    public static final int date_picker_actions = 2131296466;
    public static final int declineTou = 2131296467;
    public static final int decor_content_parent = 2131296468;
    public static final int default_activity_button = 2131296469;
    public static final int delete = 2131296470;
    public static final int design_bottom_sheet = 2131296471;
    public static final int design_menu_item_action_area = 2131296472;
    public static final int design_menu_item_action_area_stub = 2131296473;
    public static final int design_menu_item_text = 2131296474;
    public static final int design_navigation_view = 2131296475;
    public static final int device_list = 2131296476;
    public static final int device_list_archived_header_title = 2131296477;
    public static final int dialog_button = 2131296478;
    public static final int divider = 2131296480;
    public static final int done = 2131296481;
    public static final int downloadPlugin = 2131296482;
    public static final int dropdown_menu = 2131296483;
    public static final int duplex_label = 2131296484;
    public static final int duplex_spinner = 2131296485;
    /**
     * editAddress (2131296486) and editAddressET (2131296487) differ only by a suffix yet hold
     * different values. address_edit_frame (2131296345) is a third, unrelated number.
     */
    public static final int editAddress = 2131296486;
    public static final int editAddressET = 2131296487;
    public static final int editBookmarkTitle = 2131296488;
    public static final int editBookmarkWebSite = 2131296489;
    public static final int edit_query = 2131296490;
    public static final int enableDisablePluginTextView = 2131296491;
    public static final int enablePlugin = 2131296492;
    public static final int enable_plugin_card = 2131296493;
    public static final int end = 2131296494;
    public static final int endVerticalDivider = 2131296495;
    public static final int end_padder = 2131296496;
    /**
     * The et* fields jump from end_padder (2131296496) to etJobName (2131296499), and 2131296497
     * and 2131296498 belong to no field. The camel-case et fields and the et_ snake-case fields
     * alternate by the usual character order.
     */
    public static final int etJobName = 2131296499;
    public static final int etNetworkNickname = 2131296500;
    public static final int etPasswordValue = 2131296501;
    public static final int etUsernameValue = 2131296502;
    public static final int et_held_job_pin = 2131296503;
    public static final int et_held_job_username = 2131296504;
    public static final int et_manual_ip = 2131296505;
    public static final int et_network_address = 2131296506;
    public static final int et_nickname = 2131296507;
    public static final int expand_activities_button = 2131296509;
    public static final int expanded_menu = 2131296510;
    /**
     * fab, fabAnchor, fabPrint, fabPrintClipboard and fab_add_btn are five distinct consecutive
     * values, from 2131296511 to 2131296515. Each needs its own reference.
     */
    public static final int fab = 2131296511;
    public static final int fabAnchor = 2131296512;
    public static final int fabPrint = 2131296513;
    public static final int fabPrintClipboard = 2131296514;
    public static final int fab_add_btn = 2131296515;
    public static final int fade = 2131296516;
    /**
     * The digit fields follow spelling, not position: fifthDigitLayout is 2131296517,
     * firstDigitLayout 2131296531, fourthDigitLayout 2131296548, secondDigitLayout 2131296911 and
     * thirdDigitLayout 2131297020. Code that walks digits first to fifth must use an explicit
     * ordered list of these names. In each pair, the Text field is its Layout field plus one, for
     * example fifthDigitText 2131296518.
     */
    public static final int fifthDigitLayout = 2131296517;
    public static final int fifthDigitText = 2131296518;
    public static final int file_format_label = 2131296519;
    public static final int file_format_spinner = 2131296520;
    public static final int file_name_icon = 2131296521;
    public static final int file_name_label = 2131296522;
    public static final int file_name_text = 2131296523;
    public static final int fill = 2131296524;
    public static final int filled = 2131296527;
    public static final int filterView = 2131296528;
    public static final int filter_chip = 2131296529;
    public static final int finish = 2131296530;
    public static final int firstDigitLayout = 2131296531;
    public static final int firstDigitText = 2131296532;
    public static final int fitCenter = 2131296533;
    public static final int fitXY = 2131296535;
    public static final int fixed = 2131296536;
    public static final int flContainerBody = 2131296537;
    public static final int flContainerHeader = 2131296538;
    public static final int flashLayout = 2131296539;
    public static final int flashList = 2131296540;
    public static final int flashMenuTriangle = 2131296541;
    public static final int flashMode = 2131296542;
    public static final int flash_icon = 2131296543;
    public static final int flex_end = 2131296544;
    public static final int flex_start = 2131296545;
    public static final int flexboxlayout = 2131296546;
    public static final int forever = 2131296547;
    public static final int fourthDigitLayout = 2131296548;
    public static final int fourthDigitText = 2131296549;
    /**
     * The eight frag_* container fields take the consecutive values 2131296550 to 2131296557.
     * fragmentContainer (2131296558) follows straight after but is not part of that prefix group.
     */
    public static final int frag_capture_container = 2131296550;
    public static final int frag_content_container = 2131296551;
    public static final int frag_footer_container = 2131296552;
    public static final int frag_job_status_history_container = 2131296553;
    public static final int frag_job_status_pending_container = 2131296554;
    public static final int frag_print_container = 2131296555;
    public static final int frag_print_release_container = 2131296556;
    public static final int frag_tabbar_container = 2131296557;
    public static final int fragmentContainer = 2131296558;
    public static final int frameLayoutDeviceIcon = 2131296559;
    public static final int gallery = 2131296560;
    public static final int ghost_view = 2131296561;
    public static final int ghost_view_holder = 2131296562;
    public static final int gridview = 2131296563;
    public static final int group_divider = 2131296564;
    public static final int handle = 2131296565;
    public static final int header_title = 2131296566;
    public static final int held_job_layout = 2131296567;
    /**
     * home (2131296569) and homeLayout (2131296571) skip 2131296570, which belongs to no field.
     * app_home (2131296355) is a separate value.
     */
    public static final int home = 2131296569;
    public static final int homeLayout = 2131296571;
    public static final int icon = 2131296572;
    public static final int icon_group = 2131296573;
    public static final int icon_only = 2131296574;
    public static final int image = 2131296576;
    public static final int imageView = 2131296577;
    public static final int imageViewDocumentIcon = 2131296578;
    public static final int imageViewImage = 2131296579;
    public static final int imageViewPrintServiceIcon = 2131296580;
    public static final int imgBtnLogin = 2131296581;
    public static final int img_btn_remove = 2131296582;
    public static final int img_btn_restart = 2131296583;
    public static final int img_rotate_button = 2131296584;
    public static final int imgv_header_right = 2131296585;
    public static final int indicator = 2131296586;
    public static final int indicatorLayout = 2131296587;
    public static final int info = 2131296588;
    public static final int information_card = 2131296589;
    public static final int initialSettings = 2131296590;
    public static final int interval = 2131296591;
    public static final int ipbLoading = 2131296592;
    public static final int ippInfoPanel = 2131296593;
    public static final int italic = 2131296594;
    public static final int item_touch_helper_previous_elevation = 2131296595;
    /**
     * ivIcon, ivIcon2 and ivIcon3 take the consecutive values 2131296603 to 2131296605.
     * ivIconBadge (2131296606) comes next because digits sort before uppercase letters. The
     * matching tvIcon, tvIcon2 and tvIcon3 fields are 2131297088 to 2131297090, so an iv field and
     * its tv counterpart are 485 apart, an offset that no code should rely on.
     */
    public static final int ivArrowRight = 2131296596;
    public static final int ivBottomIcon = 2131296597;
    public static final int ivCheckBox = 2131296598;
    public static final int ivColorQuota = 2131296599;
    public static final int ivDelete = 2131296600;
    public static final int ivEndIcon = 2131296601;
    public static final int ivExtraIcon = 2131296602;
    public static final int ivIcon = 2131296603;
    public static final int ivIcon2 = 2131296604;
    public static final int ivIcon3 = 2131296605;
    public static final int ivIconBadge = 2131296606;
    public static final int ivIconCheck = 2131296607;
    public static final int ivIconEnd = 2131296608;
    public static final int ivIconStart = 2131296609;
    public static final int ivImagePreview = 2131296610;
    public static final int ivItemSelection = 2131296611;
    public static final int ivLogo = 2131296612;
    public static final int ivNegative = 2131296613;
    public static final int ivNfc = 2131296614;
    public static final int ivNoPreviewIcon = 2131296615;
    public static final int ivPositive = 2131296616;
    public static final int ivPrint = 2131296617;
    public static final int ivRightMost = 2131296618;
    public static final int ivRowIcon = 2131296619;
    public static final int ivServerIcon = 2131296620;
    public static final int ivSliderArrow = 2131296621;
    public static final int ivSpinnerIcon = 2131296622;
    public static final int ivStartIcon = 2131296623;
    public static final int ivTotalQuota = 2131296624;
    public static final int iv_enable_img = 2131296625;
    public static final int iv_graphic = 2131296626;
    public static final int iv_plugin_img = 2131296627;
    public static final int iv_printer_icon = 2131296628;
    /**
     * jobCountLayout (2131296629) and tvJobCount (2131297097) are far apart, and tvJobs, lvJobList
     * and lvJobQueue are further separate values. Job-related lookups have to name each field
     * explicitly.
     */
    public static final int jobCountLayout = 2131296629;
    public static final int jobStatusScrollView = 2131296630;
    public static final int job_status = 2131296631;
    public static final int jobs_empty_message = 2131296632;
    public static final int label = 2131296633;
    public static final int labeled = 2131296634;
    public static final int largeLabel = 2131296635;
    public static final int lastCompContainer = 2131296636;
    public static final int lastUsedDevices = 2131296637;
    /**
     * The layout* camel-case fields (2131296638 to 2131296652) are followed by layout_manual_ip
     * and layout_qr_code, again uppercase-before-underscore. layout_manual_ip (2131296653),
     * et_manual_ip (2131296505) and tl_manual_ip (2131297028) are three distinct values.
     */
    public static final int layoutAppIconImage = 2131296638;
    public static final int layoutCodeMessage = 2131296639;
    public static final int layoutDataCollection = 2131296640;
    public static final int layoutDomain = 2131296641;
    public static final int layoutEasyCloud = 2131296642;
    public static final int layoutEmptyLastUsedListView = 2131296643;
    public static final int layoutEmptyListView = 2131296644;
    public static final int layoutErrorMessage = 2131296645;
    public static final int layoutNoPreviewAvailable = 2131296646;
    public static final int layoutProgress = 2131296647;
    public static final int layoutReadAndAgree = 2131296648;
    public static final int layoutSoftwareLicense = 2131296649;
    public static final int layoutTitle = 2131296650;
    public static final int layoutWelcome = 2131296651;
    public static final int layoutWelcomeMessage = 2131296652;
    public static final int layout_manual_ip = 2131296653;
    public static final int layout_qr_code = 2131296654;
    public static final int left = 2131296655;
    public static final int licensesWebView = 2131296656;
    public static final int light = 2131296657;
    public static final int line1 = 2131296658;
    public static final int line3 = 2131296659;
    /**
     * linearLayout12 (2131296661) lies between linearLayout1 (2131296660) and linearLayout2
     * (2131296662) because names compare character by character. linearLayout1 + 1 is therefore
     * linearLayout12, not linearLayout2.
     */
    public static final int linearLayout1 = 2131296660;
    public static final int linearLayout12 = 2131296661;
    public static final int linearLayout2 = 2131296662;
    public static final int linearLayoutFooter = 2131296663;
    public static final int linearLayoutFooter2 = 2131296664;
    public static final int linearlayoutColor = 2131296665;
    public static final int linearlayoutCopies = 2131296666;
    public static final int linearlayoutPaperTray = 2131296667;
    public static final int linearlayoutTwoSided = 2131296668;
    public static final int listMode = 2131296669;
    public static final int listViewAllDevices = 2131296670;
    public static final int listViewLastUsedDevices = 2131296671;
    public static final int list_item = 2131296672;
    /**
     * Each ll*Item field is not always its base field plus one. llHolePunchItem is llHolePunch + 1
     * (2131296686 and 2131296687), but llHeldJobItem is 2131296685, three above llHeldJob at
     * 2131296682, because llHeldJobDetails and llHeldJobDetailsItem sort between them.
     */
    public static final int llButtons = 2131296673;
    public static final int llColor = 2131296674;
    public static final int llCompContainer = 2131296675;
    public static final int llCompRowContainer = 2131296676;
    public static final int llCopy = 2131296677;
    public static final int llDataCenter = 2131296678;
    public static final int llDataCenterOptions = 2131296679;
    public static final int llEmptyContainer = 2131296680;
    public static final int llEndContainer = 2131296681;
    public static final int llHeldJob = 2131296682;
    public static final int llHeldJobDetails = 2131296683;
    public static final int llHeldJobDetailsItem = 2131296684;
    public static final int llHeldJobItem = 2131296685;
    public static final int llHolePunch = 2131296686;
    public static final int llHolePunchItem = 2131296687;
    public static final int llImageAndTextContainer = 2131296688;
    public static final int llJobNameItem = 2131296689;
    public static final int llLeftMostContainer = 2131296690;
    public static final int llLicenses = 2131296691;
    public static final int llLoginIconContainer = 2131296692;
    public static final int llMore = 2131296693;
    public static final int llMoreOptions = 2131296694;
    public static final int llOrientation = 2131296695;
    public static final int llOrientationItem = 2131296696;
    public static final int llOutputBin = 2131296697;
    public static final int llOutputBinItem = 2131296698;
    public static final int llPagesPerSide = 2131296699;
    public static final int llPagesPerSideItem = 2131296700;
    public static final int llPaperTray = 2131296701;
    public static final int llPrivacyContainer = 2131296702;
    public static final int llProgressAndTextContainer = 2131296703;
    public static final int llRightMostContainer = 2131296704;
    public static final int llSoftwareLicenseContainer = 2131296705;
    public static final int llStaple = 2131296706;
    public static final int llStapleItem = 2131296707;
    public static final int llTwoSided = 2131296708;
    public static final int llUsersGuideContainer = 2131296709;
    public static final int ll_empty_message = 2131296710;
    public static final int llsupplies = 2131296711;
    public static final int loadingPanel = 2131296712;
    public static final int login_layout = 2131296713;
    public static final int lpm3_icon = 2131296714;
    /**
     * The lv* list fields, from 2131296715 to 2131296719, are followed by lv_jobs_history and
     * lv_pending_jobs. frag_job_status_history_container and frag_job_status_pending_container are
     * separate values, even though the names overlap.
     */
    public static final int lvJobList = 2131296715;
    public static final int lvJobQueue = 2131296716;
    public static final int lvPopoverItems = 2131296717;
    public static final int lvPrintPreview = 2131296718;
    public static final int lvServerQueue = 2131296719;
    public static final int lv_jobs_history = 2131296720;
    public static final int lv_pending_jobs = 2131296721;
    public static final int lxkCaptureFragment = 2131296722;
    public static final int manageDeviceLayout = 2131296723;
    public static final int manageDevices = 2131296724;
    public static final int marker_progress = 2131296725;
    public static final int masked = 2131296726;
    public static final int media_actions = 2131296727;
    public static final int media_size_label = 2131296728;
    public static final int media_size_spinner = 2131296729;
    /**
     * menuItemForward (2131296733) comes right before menu_cam_antishake (2131296734).
     * menu_cam_antishake and antishake_button (2131296354) are distinct values, as are
     * menu_cam_motion_UI (2131296735) and motion_button (2131296755).
     */
    public static final int menuItemAllBookmarks = 2131296730;
    public static final int menuItemBookmarkIcon = 2131296731;
    public static final int menuItemCancel = 2131296732;
    public static final int menuItemForward = 2131296733;
    public static final int menu_cam_antishake = 2131296734;
    public static final int menu_cam_motion_UI = 2131296735;
    public static final int menu_crop_rotate_90cw = 2131296736;
    public static final int menu_redo_autocrop = 2131296737;
    public static final int menu_reset_color = 2131296738;
    public static final int menu_set_to_corners = 2131296739;
    public static final int menu_switch_crop_method = 2131296740;
    public static final int message = 2131296741;
    public static final int mini = 2131296743;
    /**
     * month_navigation_next (2131296747) sorts before month_navigation_previous (2131296748). Code
     * stepping between months must pick the field by name, not by comparing values.
     */
    public static final int month_grid = 2131296744;
    public static final int month_navigation_bar = 2131296745;
    public static final int month_navigation_fragment_toggle = 2131296746;
    public static final int month_navigation_next = 2131296747;
    public static final int month_navigation_previous = 2131296748;
    public static final int month_title = 2131296749;
    public static final int more_options_content = 2131296750;
    public static final int motion = 2131296751;
    public static final int motionBar = 2131296752;
    public static final int motionBarLabels = 2131296753;
    public static final int motionBarValue = 2131296754;
    public static final int motion_button = 2131296755;
    /**
     * The 20 mtrl_* fields take the consecutive values 2131296756 to 2131296775. They have no
     * neighbouring gap, but that still permits no arithmetic between members, since their names
     * carry no index.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131296756;
    public static final int mtrl_calendar_days_of_week = 2131296757;
    public static final int mtrl_calendar_frame = 2131296758;
    public static final int mtrl_calendar_main_pane = 2131296759;
    public static final int mtrl_calendar_months = 2131296760;
    public static final int mtrl_calendar_selection_frame = 2131296761;
    public static final int mtrl_calendar_text_input_frame = 2131296762;
    public static final int mtrl_calendar_year_selector_frame = 2131296763;
    public static final int mtrl_card_checked_layer_id = 2131296764;
    public static final int mtrl_child_content_container = 2131296765;
    public static final int mtrl_internal_children_alpha_tag = 2131296766;
    public static final int mtrl_picker_fullscreen = 2131296767;
    public static final int mtrl_picker_header = 2131296768;
    public static final int mtrl_picker_header_selection_text = 2131296769;
    public static final int mtrl_picker_header_title_and_selection = 2131296770;
    public static final int mtrl_picker_header_toggle = 2131296771;
    public static final int mtrl_picker_text_input_date = 2131296772;
    public static final int mtrl_picker_text_input_range_end = 2131296773;
    public static final int mtrl_picker_text_input_range_start = 2131296774;
    public static final int mtrl_picker_title_text = 2131296775;
    /**
     * multiply, screen and the src_* fields (2131296955 to 2131296957) are bare int constants like
     * the rest. Nothing here groups them, so a caller that expects one of these can receive any
     * field from the table.
     */
    public static final int multiply = 2131296776;
    public static final int navigation_header_container = 2131296777;
    public static final int network_add_device_btn = 2131296778;
    public static final int network_search_list = 2131296779;
    public static final int new_lmp_banner = 2131296781;
    public static final int new_lmp_text = 2131296782;
    public static final int next_button = 2131296783;
    public static final int nfc_help_message = 2131296784;
    public static final int nfc_help_title = 2131296785;
    public static final int no_devices = 2131296787;
    public static final int none = 2131296788;
    public static final int normal = 2131296789;
    /**
     * notification_background, notification_main_column and notification_main_column_container are
     * consecutive, from 2131296790 to 2131296792. status_bar_latest_event_content (2131296964) is
     * elsewhere.
     */
    public static final int notification_background = 2131296790;
    public static final int notification_main_column = 2131296791;
    public static final int notification_main_column_container = 2131296792;
    public static final int nowrap = 2131296793;
    /**
     * off is 2131296794 and on is 2131296796, with ok_button at 2131296795 between them. A toggle
     * cannot reach on from off by adding one.
     */
    public static final int off = 2131296794;
    public static final int ok_button = 2131296795;
    public static final int on = 2131296796;
    public static final int opt_img_view = 2131296797;
    public static final int orientation_label = 2131296798;
    public static final int orientation_spinner = 2131296799;
    public static final int outline = 2131296800;
    public static final int page = 2131296801;
    public static final int page_number = 2131296802;
    public static final int paper_print_bar = 2131296803;
    public static final int paper_spinner = 2131296804;
    public static final int parallax = 2131296805;
    public static final int parentPanel = 2131296806;
    public static final int parent_matrix = 2131296807;
    public static final int password_edit = 2131296808;
    public static final int password_toggle = 2131296809;
    /**
     * The pb* fields run from 2131296810 to 2131296813, and ipbLoading (2131296592) and
     * previewProgressBar (2131296823) are separate values. Progress-related lookups have to name
     * each field.
     */
    public static final int pbGridHeader = 2131296810;
    public static final int pbLoadingDelegators = 2131296811;
    public static final int pbLoadingJobList = 2131296812;
    public static final int pbSpinner = 2131296813;
    public static final int pdf_version_label = 2131296814;
    public static final int pdf_version_spinner = 2131296815;
    public static final int pending_jobs_card = 2131296817;
    public static final int pin = 2131296818;
    public static final int plugin_card = 2131296819;
    /**
     * poundLayout is listed before policyMsgHolder, yet it holds the larger value, 2131296821
     * against 2131296820. The order of the listing is therefore not a reliable guide to numeric
     * order, and code that needs sorted values must sort them itself.
     */
    public static final int poundLayout = 2131296821;
    public static final int policyMsgHolder = 2131296820;
    /**
     * The seven preview fields take the consecutive values 2131296822 to 2131296828.
     * preview_doc_undo and preview_page_undo are separate values, and neither one relates to redo
     * (2131296842).
     */
    public static final int preview = 2131296822;
    public static final int previewProgressBar = 2131296823;
    public static final int preview_doc_undo = 2131296824;
    public static final int preview_images = 2131296825;
    public static final int preview_page_undo = 2131296826;
    public static final int preview_save = 2131296827;
    public static final int preview_share = 2131296828;
    public static final int print_from_card = 2131296829;
    public static final int print_release_card = 2131296830;
    /**
     * progressBar (2131296832) and progressbar (2131296837) differ only in letter case. Java field
     * names are case-sensitive, so both exist, and picking the wrong one compiles without error.
     * progress_circular (2131296835) and progress_horizontal (2131296836) lie between them.
     */
    public static final int progress = 2131296831;
    public static final int progressBar = 2131296832;
    public static final int progressBarJobStatus = 2131296833;
    public static final int progressContainer = 2131296834;
    public static final int progress_circular = 2131296835;
    public static final int progress_horizontal = 2131296836;
    public static final int progressbar = 2131296837;
    public static final int promptText = 2131296838;
    public static final int qrcode_add_device_btn = 2131296839;
    public static final int queuesContainer = 2131296840;
    public static final int radio = 2131296841;
    public static final int redo = 2131296842;
    public static final int redo_autocrop = 2131296843;
    public static final int resetWhiteBalanceBtn = 2131296844;
    /**
     * Each *_label field is directly below its *_spinner partner. For example, resolution_label is
     * 2131296845 and resolution_spinner is 2131296846, and the same holds for the color_type,
     * duplex, file_format, media_size, orientation, pdf_version and scan_source pairs.
     * paper_spinner (2131296804) has no _label partner, so code that derives a spinner from a
     * label by adding one fails for it.
     */
    public static final int resolution_label = 2131296845;
    public static final int resolution_spinner = 2131296846;
    public static final int right = 2131296847;
    public static final int right_icon = 2131296848;
    public static final int right_side = 2131296849;
    /**
     * The rl* fields run from 2131296850 to 2131296878. rlCompIconImageTextContainer,
     * rlCompIconImageTextContainer2 and rlCompIconImageTextContainer3 are consecutive (2131296856
     * to 2131296858), but rlCompContainer (2131296855) and llCompContainer (2131296675) are
     * unrelated to them.
     */
    public static final int rlBadgeContainer = 2131296850;
    public static final int rlBodyContainer = 2131296851;
    public static final int rlButtonContainer = 2131296852;
    public static final int rlCenterContainer = 2131296853;
    public static final int rlColorItem = 2131296854;
    public static final int rlCompContainer = 2131296855;
    public static final int rlCompIconImageTextContainer = 2131296856;
    public static final int rlCompIconImageTextContainer2 = 2131296857;
    public static final int rlCompIconImageTextContainer3 = 2131296858;
    public static final int rlContainer = 2131296859;
    public static final int rlContainerQuota = 2131296860;
    public static final int rlCopyItem = 2131296861;
    public static final int rlDataCollectionContainer = 2131296862;
    public static final int rlEndContainer = 2131296863;
    public static final int rlExtraContainer = 2131296864;
    public static final int rlGridHeaderContainer = 2131296865;
    public static final int rlHeaderContainerJobQueu = 2131296866;
    public static final int rlHostName = 2131296867;
    public static final int rlImageEndContainer = 2131296868;
    public static final int rlImagePreviewContainer = 2131296869;
    public static final int rlImageStartContainer = 2131296870;
    public static final int rlIpAddress = 2131296871;
    public static final int rlLeftContainer = 2131296872;
    public static final int rlMoreOptionsItem = 2131296873;
    public static final int rlPrinterInfo = 2131296874;
    public static final int rlPrinterName = 2131296875;
    public static final int rlRightContainer = 2131296876;
    public static final int rlStartContainer = 2131296877;
    public static final int rlTextContainer = 2131296878;
    public static final int rotate_cw = 2131296879;
    public static final int rounded = 2131296880;
    public static final int row = 2131296881;
    public static final int row_reverse = 2131296882;
    /**
     * saveImageButton (2131296883) and preview_save (2131296827) are distinct.
     * save_non_transition_alpha and save_overlay_view follow directly at 2131296884 and 2131296885
     * only because of their shared spelling.
     */
    public static final int saveImageButton = 2131296883;
    public static final int save_non_transition_alpha = 2131296884;
    public static final int save_overlay_view = 2131296885;
    public static final int scale = 2131296886;
    /**
     * The scan_ fields (scan_button, scan_settings, scan_source_label and scan_source_spinner) are
     * followed by scanner, scannerIcon and scannerSpinner, from 2131296887 to 2131296893.
     * scannerSpinner and scan_source_spinner are different values.
     */
    public static final int scan_button = 2131296887;
    public static final int scan_settings = 2131296888;
    public static final int scan_source_label = 2131296889;
    public static final int scan_source_spinner = 2131296890;
    public static final int scanner = 2131296891;
    public static final int scannerIcon = 2131296892;
    public static final int scannerSpinner = 2131296893;
    public static final int screen = 2131296894;
    /**
     * scrollIndicatorDown (2131296896) follows screen (2131296894), and 2131296895 belongs to no
     * field. scrollIndicatorUp (2131296897) is directly above it.
     */
    public static final int scrollIndicatorDown = 2131296896;
    public static final int scrollIndicatorUp = 2131296897;
    public static final int scrollView = 2131296898;
    public static final int scrollable = 2131296899;
    /**
     * The eleven search_* fields take the consecutive values 2131296900 to 2131296910, from
     * search_add_device_btn to search_voice_btn. search_bar and search_button are neighbours only
     * by spelling.
     */
    public static final int search_add_device_btn = 2131296900;
    public static final int search_badge = 2131296901;
    public static final int search_bar = 2131296902;
    public static final int search_button = 2131296903;
    public static final int search_close_btn = 2131296904;
    public static final int search_edit_frame = 2131296905;
    public static final int search_go_btn = 2131296906;
    public static final int search_mag_icon = 2131296907;
    public static final int search_plate = 2131296908;
    public static final int search_src_text = 2131296909;
    public static final int search_voice_btn = 2131296910;
    public static final int secondDigitLayout = 2131296911;
    public static final int secondDigitText = 2131296912;
    /**
     * The four section_* fields are consecutive, from 2131296913 to 2131296916.
     * section_manage_device (2131296915), manageDevices (2131296724), btnManageDevice (2131296382)
     * and tvManageDevice (2131297107) are four separate numbers.
     */
    public static final int section_about = 2131296913;
    public static final int section_easy_cloud = 2131296914;
    public static final int section_manage_device = 2131296915;
    public static final int section_whats_new = 2131296916;
    public static final int select_dialog_listview = 2131296917;
    public static final int selected = 2131296918;
    public static final int set_crop_to_corners = 2131296919;
    public static final int settings_layout = 2131296920;
    public static final int settings_print_release_card = 2131296921;
    public static final int setup_description = 2131296922;
    public static final int setup_header = 2131296923;
    public static final int shortcut = 2131296924;
    public static final int slide = 2131296929;
    public static final int slidingDrawer = 2131296930;
    public static final int smallLabel = 2131296931;
    public static final int snackbar_action = 2131296932;
    public static final int snackbar_text = 2131296933;
    /**
     * The sp* fields jump from snackbar_text (2131296933) to spDataCenterOptions (2131296936), and
     * 2131296934 and 2131296935 belong to no field. Orientation alone has four unrelated values:
     * spOrientation 2131296940, orientation_spinner 2131296799, llOrientation 2131296695 and
     * tvOrientationLbl 2131297115.
     */
    public static final int spDataCenterOptions = 2131296936;
    public static final int spDeviceFilter = 2131296937;
    public static final int spHeldJob = 2131296938;
    public static final int spHolePunch = 2131296939;
    public static final int spOrientation = 2131296940;
    public static final int spOutputBin = 2131296941;
    public static final int spPagesPerSide = 2131296942;
    public static final int spPaperTray = 2131296943;
    public static final int spSelectDevice = 2131296944;
    public static final int spStaple = 2131296945;
    public static final int spSupportsColorFilter = 2131296946;
    public static final int spTwoSided = 2131296947;
    /**
     * The space_around, space_between and space_evenly fields (2131296948 to 2131296950) are
     * followed by spacer (2131296951). spacer is a separate name, not part of that set.
     */
    public static final int space_around = 2131296948;
    public static final int space_between = 2131296949;
    public static final int space_evenly = 2131296950;
    public static final int spacer = 2131296951;
    public static final int spinnerContainer = 2131296952;
    public static final int spinnerDomain = 2131296953;
    public static final int split_action_bar = 2131296954;
    public static final int src_atop = 2131296955;
    public static final int src_in = 2131296956;
    public static final int src_over = 2131296957;
    public static final int standard = 2131296958;
    /**
     * The three standbymode fields are consecutive: decrement 2131296959, increment 2131296960 and
     * input_int 2131296961. This follows from their spelling alone.
     */
    public static final int standbymode_decrement = 2131296959;
    public static final int standbymode_increment = 2131296960;
    public static final int standbymode_input_int = 2131296961;
    public static final int start = 2131296962;
    public static final int startWhiteBalanceBtn = 2131296963;
    public static final int status_bar_latest_event_content = 2131296964;
    public static final int stopWhiteBalanceBtn = 2131296965;
    public static final int stretch = 2131296966;
    public static final int submenuarrow = 2131296967;
    public static final int submit_area = 2131296968;
    /**
     * The sw* fields run from 2131296969 to 2131296973. sw_setup_page and sw_setup_page2 are one
     * apart, but no sw_setup_page1 exists.
     */
    public static final int swColor = 2131296969;
    public static final int swDataCollection = 2131296970;
    public static final int swEasyCloud = 2131296971;
    public static final int sw_setup_page = 2131296972;
    public static final int sw_setup_page2 = 2131296973;
    public static final int swiperefresh = 2131296974;
    public static final int tabMode = 2131296975;
    public static final int tableLayout1 = 2131296976;
    public static final int tableRow1 = 2131296977;
    public static final int tableRow2 = 2131296978;
    public static final int tabs = 2131296979;
    /**
     * The eight tag_* fields are consecutive, from 2131296980 to 2131296987. Like every field
     * here, each is a distinct name that callers must use exactly.
     */
    public static final int tag_accessibility_actions = 2131296980;
    public static final int tag_accessibility_clickable_spans = 2131296981;
    public static final int tag_accessibility_heading = 2131296982;
    public static final int tag_accessibility_pane_title = 2131296983;
    public static final int tag_screen_reader_focusable = 2131296984;
    public static final int tag_transition_group = 2131296985;
    public static final int tag_unhandled_key_event_manager = 2131296986;
    public static final int tag_unhandled_key_listeners = 2131296987;
    public static final int test_checkbox_android_button_tint = 2131296988;
    public static final int test_checkbox_app_button_tint = 2131296989;
    /**
     * text, text1 and text2 take the values 2131296990 to 2131296992, while textSpacerNoButtons is
     * 2131296994. 2131296993 belongs to no field.
     */
    public static final int text = 2131296990;
    public static final int text1 = 2131296991;
    public static final int text2 = 2131296992;
    public static final int textSpacerNoButtons = 2131296994;
    public static final int textSpacerNoTitle = 2131296995;
    public static final int textView3 = 2131296997;
    public static final int textView4 = 2131296998;
    /**
     * textViewAppVersion (2131296999) and tvAppVersion (2131297049) are separate values, as are
     * textViewLicenses (2131297005) and llLicenses (2131296691). The textView, textview and tv
     * prefixes give three spellings for related names.
     */
    public static final int textViewAppVersion = 2131296999;
    public static final int textViewCompletionDate = 2131297000;
    public static final int textViewCopyright = 2131297001;
    public static final int textViewDeviceName = 2131297002;
    public static final int textViewJobMessage = 2131297003;
    public static final int textViewJobTitle = 2131297004;
    public static final int textViewLicenses = 2131297005;
    public static final int textViewNameTxt = 2131297006;
    public static final int textViewURLTxt = 2131297007;
    public static final int textViewUsersGuide = 2131297008;
    /**
     * The text_input_* fields (2131297009 to 2131297012) sort before the textinput_* fields
     * (2131297013 to 2131297015) because the underscore precedes lowercase letters.
     */
    public static final int text_input_end_icon = 2131297009;
    public static final int text_input_layout1 = 2131297010;
    public static final int text_input_layout2 = 2131297011;
    public static final int text_input_start_icon = 2131297012;
    public static final int textinput_counter = 2131297013;
    public static final int textinput_error = 2131297014;
    public static final int textinput_helper_text = 2131297015;
    public static final int textviewCodeCountdown = 2131297016;
    public static final int textviewCodeMessage = 2131297017;
    public static final int textviewCodePin = 2131297018;
    public static final int textviewErrorMessage = 2131297019;
    public static final int thirdDigitLayout = 2131297020;
    public static final int thirdDigitText = 2131297021;
    public static final int thumbnail = 2131297022;
    public static final int thumbnail_container = 2131297023;
    public static final int time = 2131297024;
    public static final int title = 2131297025;
    public static final int titleDividerNoCustom = 2131297026;
    public static final int title_template = 2131297027;
    public static final int tl_manual_ip = 2131297028;
    public static final int toggle_crop_mode = 2131297029;
    public static final int toggle_display = 2131297030;
    /**
     * toner_black, toner_cyan, toner_magenta and toner_yellow are consecutive (2131297031 to
     * 2131297034). The matching tv*Lvl fields are 2131297050, 2131297062, 2131297106 and
     * 2131297143, so the distances between partners are 19, 30, 73 and 109, and no fixed offset
     * links them.
     */
    public static final int toner_black = 2131297031;
    public static final int toner_cyan = 2131297032;
    public static final int toner_magenta = 2131297033;
    public static final int toner_yellow = 2131297034;
    public static final int toolbar = 2131297035;
    public static final int toolsLayout = 2131297036;
    public static final int top = 2131297037;
    public static final int topPanel = 2131297038;
    public static final int touch_outside = 2131297039;
    /**
     * The five transition_* fields are consecutive, from 2131297040 to 2131297044.
     * tag_transition_group (2131296985) sits elsewhere.
     */
    public static final int transition_current_scene = 2131297040;
    public static final int transition_layout_save = 2131297041;
    public static final int transition_position = 2131297042;
    public static final int transition_scene_layoutid_cache = 2131297043;
    public static final int transition_transform = 2131297044;
    /**
     * The large tv* block starts at 2131297045 with tvAddDevice. Several of its names echo fields
     * elsewhere, for example tvAddDevice against add_device_btn, and none of them can be derived
     * from another.
     */
    public static final int tvAddDevice = 2131297045;
    public static final int tvAddedDevices = 2131297046;
    public static final int tvAnd = 2131297047;
    public static final int tvAppName = 2131297048;
    public static final int tvAppVersion = 2131297049;
    public static final int tvBlackLvl = 2131297050;
    public static final int tvBottom = 2131297051;
    public static final int tvCenter = 2131297052;
    public static final int tvClipboardEmptyMsg = 2131297053;
    public static final int tvColorLbl = 2131297054;
    public static final int tvColorQuota = 2131297055;
    public static final int tvColorTitleLbl = 2131297056;
    public static final int tvCompPlusMinusCounter = 2131297057;
    public static final int tvCopies = 2131297058;
    public static final int tvCopiesTitleLbl = 2131297059;
    public static final int tvCopyRightInfo = 2131297060;
    public static final int tvCount = 2131297061;
    public static final int tvCyanLvl = 2131297062;
    public static final int tvDataCollectionWebLink = 2131297063;
    public static final int tvDeviceFunctionType = 2131297064;
    public static final int tvDeviceState = 2131297065;
    public static final int tvDeviceStatus = 2131297066;
    public static final int tvDeviceType = 2131297067;
    public static final int tvDeviceTypeLbl = 2131297068;
    public static final int tvDialogTitle = 2131297069;
    public static final int tvDomainLbl = 2131297070;
    public static final int tvDuplexLbl = 2131297071;
    public static final int tvEndText = 2131297072;
    public static final int tvExtraText = 2131297073;
    public static final int tvFeedbackInfo = 2131297074;
    public static final int tvFeedbackInfoUsersGuide = 2131297075;
    public static final int tvFileName = 2131297076;
    public static final int tvFilter = 2131297077;
    public static final int tvFirstText = 2131297078;
    public static final int tvHeader = 2131297079;
    public static final int tvHeaderText = 2131297080;
    public static final int tvHeldJobDetailsLbl = 2131297081;
    public static final int tvHeldJobDetailsUsername = 2131297082;
    public static final int tvHeldJobLbl = 2131297083;
    public static final int tvHeldJobMessage = 2131297084;
    public static final int tvHolePunchLbl = 2131297085;
    public static final int tvHostnameLbl = 2131297086;
    public static final int tvHostnameRow = 2131297087;
    public static final int tvIcon = 2131297088;
    public static final int tvIcon2 = 2131297089;
    public static final int tvIcon3 = 2131297090;
    public static final int tvIconBadge = 2131297091;
    public static final int tvIconEnd = 2131297092;
    public static final int tvImage = 2131297093;
    /**
     * tvIpAddressColumn, tvIpAddressLbl and tvIpAddressRow are consecutive (2131297094 to
     * 2131297096). The tvPrinterName Column, Lbl and Row trio (2131297123 to 2131297125) follows
     * the same pattern, while tvHostnameLbl and tvHostnameRow have no Column field.
     */
    public static final int tvIpAddressColumn = 2131297094;
    public static final int tvIpAddressLbl = 2131297095;
    public static final int tvIpAddressRow = 2131297096;
    public static final int tvJobCount = 2131297097;
    public static final int tvJobNameLbl = 2131297098;
    public static final int tvJobs = 2131297099;
    public static final int tvListJobMsg = 2131297100;
    public static final int tvLoadingMsg = 2131297101;
    public static final int tvLogInData = 2131297102;
    public static final int tvLogInLbl = 2131297103;
    public static final int tvLoginText = 2131297104;
    public static final int tvLoginTitle = 2131297105;
    public static final int tvMagentaLvl = 2131297106;
    public static final int tvManageDevice = 2131297107;
    public static final int tvMessage = 2131297108;
    public static final int tvMore = 2131297109;
    public static final int tvNetworkAddress = 2131297110;
    public static final int tvNetworkLbl = 2131297111;
    public static final int tvNoDevices = 2131297112;
    public static final int tvNoPreviewText = 2131297113;
    public static final int tvNumberOfCopiesLbl = 2131297114;
    public static final int tvOrientationLbl = 2131297115;
    public static final int tvOutputBinLbl = 2131297116;
    public static final int tvPagesPerSideLbl = 2131297117;
    public static final int tvPaperSize = 2131297118;
    public static final int tvPaperTrayLbl = 2131297119;
    public static final int tvPolicyEnabledMsg = 2131297120;
    public static final int tvPrimaryText = 2131297121;
    public static final int tvPrinterAddress = 2131297122;
    public static final int tvPrinterNameColumn = 2131297123;
    public static final int tvPrinterNameLbl = 2131297124;
    public static final int tvPrinterNameRow = 2131297125;
    public static final int tvPrivacyWebLink = 2131297126;
    public static final int tvQueuesLbl = 2131297127;
    public static final int tvReadAndAgreeMessage = 2131297128;
    public static final int tvSecondText = 2131297129;
    public static final int tvSecondaryText = 2131297130;
    public static final int tvServerAddress = 2131297131;
    public static final int tvServerMsg = 2131297132;
    public static final int tvSoftwareLicenseWebLink = 2131297133;
    public static final int tvSpinnerDisplay = 2131297134;
    public static final int tvStapleLbl = 2131297135;
    public static final int tvStartText = 2131297136;
    public static final int tvStatus = 2131297137;
    public static final int tvTotalQuota = 2131297138;
    public static final int tvUseWithOtherApps = 2131297139;
    public static final int tvUserPrivacyWebLink = 2131297140;
    public static final int tvVersionDescription = 2131297141;
    public static final int tvWelcome = 2131297142;
    public static final int tvYellowLvl = 2131297143;
    /**
     * The tv_ snake-case fields, from 2131297144 to 2131297155, come after all camel-case tv
     * fields because uppercase letters sort before the underscore. tv_network_address (2131297146)
     * and tvNetworkAddress (2131297110) are different values.
     */
    public static final int tv_flash_toggle = 2131297144;
    public static final int tv_held_job_info = 2131297145;
    public static final int tv_network_address = 2131297146;
    public static final int tv_network_address_val = 2131297147;
    public static final int tv_plugin_status = 2131297148;
    public static final int tv_policy_color = 2131297149;
    public static final int tv_policy_duplex = 2131297150;
    public static final int tv_policy_message = 2131297151;
    public static final int tv_policy_setting_title = 2131297152;
    public static final int tv_print_setting_msg = 2131297153;
    public static final int tv_remindme = 2131297154;
    public static final int tv_sample_header = 2131297155;
    public static final int unchecked = 2131297156;
    public static final int uniform = 2131297157;
    public static final int unlabeled = 2131297158;
    public static final int up = 2131297159;
    public static final int url = 2131297160;
    public static final int username_edit = 2131297162;
    public static final int view_offset_helper = 2131297163;
    /**
     * view_pager (2131297164) and viewpager (2131297165) differ only by an underscore but hold
     * different values. Code must use whichever field the matching definition uses.
     */
    public static final int view_pager = 2131297164;
    public static final int viewpager = 2131297165;
    public static final int visible = 2131297166;
    public static final int webViewTou = 2131297167;
    public static final int web_fragment_top_view = 2131297168;
    public static final int web_view_clipboard = 2131297169;
    public static final int web_view_print = 2131297170;
    public static final int web_view_progress_bar = 2131297171;
    public static final int webviewLoginScreen = 2131297172;
    public static final int whatsNewEntries = 2131297173;
    public static final int whiteBalanceText = 2131297174;
    public static final int whiteBalanceWheel = 2131297175;
    /**
     * white_balance_button, white_balance_off and white_balance_on are consecutive (2131297176 to
     * 2131297178). whiteBalanceText and whiteBalanceWheel sit just above them, and the start, stop
     * and reset white-balance buttons are elsewhere.
     */
    public static final int white_balance_button = 2131297176;
    public static final int white_balance_off = 2131297177;
    public static final int white_balance_on = 2131297178;
    public static final int wide = 2131297179;
    public static final int widgetHeader = 2131297180;
    public static final int wrap = 2131297182;
    public static final int wrap_content = 2131297183;
    public static final int wrap_reverse = 2131297184;
    /**
     * The thirteen zxing_* fields are consecutive, from 2131297185 to 2131297197. zxing_decode,
     * zxing_decode_failed and zxing_decode_succeeded are three adjacent but unrelated values, so a
     * result check must compare against each one by name.
     */
    public static final int zxing_back_button = 2131297185;
    public static final int zxing_barcode_scanner = 2131297186;
    public static final int zxing_barcode_surface = 2131297187;
    public static final int zxing_camera_closed = 2131297188;
    public static final int zxing_camera_error = 2131297189;
    public static final int zxing_decode = 2131297190;
    public static final int zxing_decode_failed = 2131297191;
    public static final int zxing_decode_succeeded = 2131297192;
    public static final int zxing_possible_result_points = 2131297193;
    public static final int zxing_preview_failed = 2131297194;
    public static final int zxing_prewiew_size_ready = 2131297195;
    public static final int zxing_status_view = 2131297196;
    /**
     * zxing_viewfinder_view holds the last literal, 2131297197. New literal fields added after it
     * keep the table's rising order only if their names also sort later.
     */
    public static final int zxing_viewfinder_view = 2131297197;

    /** Ids numbered by aapt, outside the fixed range above: fields of the generated R. */
    public static final int barrier1 = com.dranotia.mobile.print.R.id.barrier1;
    /**
     * barrier1, declared just above, and button_layout take their values from fields of another
     * class instead of literals. Their numbers therefore follow whatever that class holds and are
     * not fixed here. Whether either one is a compile-time constant, which would let it serve as a
     * switch case label or be inlined into readers, depends on how those source fields are
     * declared.
     */
    public static final int button_layout = com.dranotia.mobile.print.R.id.button_layout;
}
