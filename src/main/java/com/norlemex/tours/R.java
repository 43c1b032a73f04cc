package com.norlemex.tours;

public final class R {
    public static final class anim {
        public static final int fadein=0x7f040000;
        public static final int move_in=0x7f040001;
        public static final int move_in_right=0x7f040002;
        public static final int move_out=0x7f040003;
        public static final int move_out_right=0x7f040004;
    }
    public static final class attr {
        public static final int activeColor=0x7f010001;
        public static final int activeType=0x7f010007;
        public static final int centered=0x7f010004;
        public static final int fadeOut=0x7f010005;
        public static final int inactiveColor=0x7f010002;
        public static final int inactiveType=0x7f010006;
        public static final int radius=0x7f010003;
        public static final int sidebuffer=0x7f010000;
    }
    public static final class dimen {
        public static final int book_margin_left=0x7f060001;
        public static final int book_marker_margin_left=0x7f060002;
        public static final int book_page_portrait_height=0x7f06000c;
        public static final int book_page_portrait_height_dummy=0x7f06000a;
        public static final int book_page_portrait_width=0x7f06000b;
        public static final int book_page_portrait_width_dummy=0x7f060009;
        public static final int buttonStartExploringLayout_marginTop=0x7f060004;
        public static final int button_map_center_padding_left=0x7f060000;
        public static final int foundMainText=0x7f060003;
        public static final int startScreenCenterImage_Layout_marginTop=0x7f060005;
        public static final int startScreenFoundTextImage_PaddingLeft=0x7f060006;
        public static final int startScreenFoundTextNumber_PaddingLeft=0x7f060007;
        public static final int startScreenFoundText_PaddingLeft=0x7f060008;
    }
    public static final class drawable {
        public static final int afrepudo_share_email_background=0x7f020000;
        public static final int afrepudo_share_email_message_borders=0x7f020001;
        public static final int afrepudo_share_email_sendemail_button=0x7f020002;
        public static final int afrepudo_share_email_sendemail_button_active=0x7f020003;
        public static final int annesline=0x7f020004;
        public static final int annotation_callout=0x7f020005;
        public static final int arrowbutton=0x7f020006;
        public static final int arrowbutton_touch=0x7f020007;
        public static final int background=0x7f020008;
        public static final int background01=0x7f020009;
        public static final int background03=0x7f02000a;
        public static final int background_number=0x7f02000b;
        public static final int ballon_icon=0x7f02000c;
        public static final int book_and_background=0x7f02000d;
        public static final int book_and_background_top1=0x7f02000e;
        public static final int book_and_background_top2=0x7f02000f;
        public static final int borderspicture=0x7f020010;
        public static final int box=0x7f020011;
        public static final int box_line=0x7f020012;
        public static final int btn_done=0x7f020013;
        public static final int btn_done_tapped=0x7f020014;
        public static final int btn_tutorial=0x7f020015;
        public static final int btn_tutorial_tap=0x7f020016;
        public static final int button_arrow=0x7f020017;
        public static final int button_arrow_selector=0x7f020018;
        public static final int button_book_next_page_selector=0x7f020019;
        public static final int button_book_previous_page_selector=0x7f02001a;
        public static final int button_book_selector=0x7f02001b;
        public static final int button_detail_share=0x7f02001c;
        public static final int button_done=0x7f02001d;
        public static final int button_email=0x7f02001e;
        public static final int button_info_selector=0x7f02001f;
        public static final int button_list_selector=0x7f020020;
        public static final int button_map_selector=0x7f020021;
        public static final int button_pickup_nevermind_selector=0x7f020022;
        public static final int button_pickup_norlemex_selector=0x7f020023;
        public static final int button_send_email=0x7f020024;
        public static final int button_share=0x7f020025;
        public static final int button_start_book_selector=0x7f020026;
        public static final int button_start_selector=0x7f020027;
        public static final int button_tutorial=0x7f020028;
        public static final int close=0x7f020029;
        public static final int content_item_bottom_bar_listbutton=0x7f02002a;
        public static final int content_item_bottom_bar_listbutton_active=0x7f02002b;
        public static final int content_item_bottom_bar_mapbutton=0x7f02002c;
        public static final int content_item_bottom_bar_mapbutton_active=0x7f02002d;
        public static final int content_item_bottom_bar_pagesbutton=0x7f02002e;
        public static final int content_item_bottom_bar_pagesbutton_active=0x7f02002f;
        public static final int content_item_botton_bar_background=0x7f020030;
        public static final int content_item_emailbutton=0x7f020031;
        public static final int content_item_emailbutton_active=0x7f020032;
        public static final int content_item_footer_logoannefrank=0x7f020033;
        public static final int content_item_footer_logohouse=0x7f020034;
        public static final int content_item_info_button=0x7f020035;
        public static final int content_item_info_button_active=0x7f020036;
        public static final int content_item_photo_borders=0x7f020037;
        public static final int content_item_norlemex=0x7f020038;
        public static final int content_item_norlemex_pickedup=0x7f020039;
        public static final int content_item_scroll_left_arrow=0x7f02003a;
        public static final int content_item_scroll_left_arrow_touch=0x7f02003b;
        public static final int content_item_scroll_right_arrow=0x7f02003c;
        public static final int content_item_scroll_right_arrow_touch=0x7f02003d;
        public static final int content_item_sharebutton=0x7f02003e;
        public static final int content_item_sharebutton_active=0x7f02003f;
        public static final int content_item_sharing_component_background=0x7f020040;
        public static final int content_item_sharing_white_keyline=0x7f020041;
        public static final int content_item_standing_version_border_photo=0x7f020042;
        public static final int content_item_top_bar_line=0x7f020043;
        public static final int dummy_landscape=0x7f020044;
        public static final int dummy_portrait=0x7f020045;
        public static final int facebook_icon=0x7f020046;
        public static final int found_background=0x7f020047;
        public static final int ic_launcher=0x7f020048;
        public static final int keyline=0x7f020049;
        public static final int leave_it_button=0x7f02004a;
        public static final int leave_it_button_active=0x7f02004b;
        public static final int mapborders=0x7f02004c;
        public static final int marker=0x7f02004d;
        public static final int marker_book=0x7f02004e;
        public static final int my_book_button=0x7f02004f;
        public static final int my_book_button_active=0x7f020050;
        public static final int nearby_button_gps=0x7f020051;
        public static final int nearby_button_gps_active=0x7f020052;
        public static final int notyetfound_background=0x7f020053;
        public static final int overlay=0x7f020054;
        public static final int photos_borders=0x7f020055;
        public static final int pick_it_button=0x7f020056;
        public static final int pick_it_button_active=0x7f020057;
        public static final int quote=0x7f020058;
        public static final int norlemex_and_photos=0x7f020059;
        public static final int share_button=0x7f02005a;
        public static final int share_button_active=0x7f02005b;
        public static final int share_button_deact=0x7f02005c;
        public static final int share_facebook_icon=0x7f02005d;
        public static final int share_off_button=0x7f02005e;
        public static final int share_on_button=0x7f02005f;
        public static final int share_title=0x7f020060;
        public static final int share_twitter_icon=0x7f020061;
        public static final int small_marker=0x7f020062;
        public static final int start_exploring_button=0x7f020063;
        public static final int start_exploring_button_active=0x7f020064;
        public static final int title_annefrank=0x7f020065;
        public static final int top_black_bar_background=0x7f020066;
        public static final int tours_splashscreen_better=0x7f020067;
        public static final int translucent_background=0x7f02006d;
        public static final int tutorial01=0x7f020068;
        public static final int tutorial02=0x7f020069;
        public static final int tutorial03=0x7f02006a;
        public static final int tutorial04=0x7f02006b;
        public static final int videoplay=0x7f02006c;
    }
    public static final class id {
        public static final int annesline=0x7f05006e;
        public static final int ballonArrow=0x7f050050;
        public static final int ballonSubTitle=0x7f05004f;
        public static final int ballonTitle=0x7f05004e;
        public static final int barBottomLayout=0x7f050043;
        public static final int bookOverlay=0x7f050005;
        public static final int bookPage=0x7f050007;
        public static final int bookPageCopyRightLandscape=0x7f050010;
        public static final int bookPageCopyRightPortrait=0x7f050016;
        public static final int bookPageDetailButtonLeft=0x7f05001c;
        public static final int bookPageDetailButtonRight=0x7f05001b;
        public static final int bookPageDetailCopyRight=0x7f050024;
        public static final int bookPageDetailCopyRightPortrait=0x7f050025;
        public static final int bookPageDetailImageView1=0x7f050019;
        public static final int bookPageDetailImageView2=0x7f05001f;
        public static final int bookPageDetailImageView2Portrait=0x7f050021;
        public static final int bookPageDetailImageView3=0x7f05001e;
        public static final int bookPageDetailImageView3Portrait=0x7f050020;
        public static final int bookPageDetailImageViewGroup=0x7f05001d;
        public static final int bookPageDetailProgressBar=0x7f050022;
        public static final int bookPageDetailShareMail=0x7f05002a;
        public static final int bookPageDetailShareSocial=0x7f050028;
        public static final int bookPageDetailTextShareMail=0x7f05002b;
        public static final int bookPageDetailTextShareSocial=0x7f050029;
        public static final int bookPageDetailTitle=0x7f05001a;
        public static final int bookPageDetailVideoPlay=0x7f050023;
        public static final int bookPageImageView1=0x7f050008;
        public static final int bookPageImageView2Landscape=0x7f05000c;
        public static final int bookPageImageView2Portrait=0x7f050013;
        public static final int bookPageImageView3Landscape=0x7f05000b;
        public static final int bookPageImageView3Portrait=0x7f050012;
        public static final int bookPageImageViewGroupLandscape=0x7f05000a;
        public static final int bookPageImageViewGroupPortrait=0x7f050011;
        public static final int bookPageMarkerLandscape=0x7f05000d;
        public static final int bookPageMarkerPortrait=0x7f050014;
        public static final int bookPageNumber=0x7f050002;
        public static final int bookPageProgressBarLandscape=0x7f05000e;
        public static final int bookPageProgressBarPortrait=0x7f050015;
        public static final int bookPageScrollView=0x7f050018;
        public static final int bookPageTitle=0x7f050009;
        public static final int bookPageVideoPlay=0x7f05000f;
        public static final int buttonBook=0x7f050048;
        public static final int buttonCenterMap=0x7f050047;
        public static final int buttonInfo=0x7f05007f;
        public static final int buttonLeaveit=0x7f05005d;
        public static final int buttonList=0x7f050049;
        public static final int buttonMap=0x7f05004a;
        public static final int buttonPickUp=0x7f05005c;
        public static final int buttonStartBook=0x7f05007d;
        public static final int buttonStartBookLayout=0x7f05007c;
        public static final int buttonStartExploring=0x7f05007a;
        public static final int buttonStartExploringLayout=0x7f050079;
        public static final int buttonTutorial=0x7f050083;
        public static final int buttonTutorialDone=0x7f050087;
        public static final int buttonsPickUpLayout=0x7f05005b;
        public static final int detailImageHouse=0x7f05002c;
        public static final int detailSharing=0x7f050027;
        public static final int distancetext=0x7f05003f;
        public static final int facebookViewGroup=0x7f050065;
        public static final int fill=0x7f050001;
        public static final int foundMainText=0x7f050059;
        public static final int foundRepudosText=0x7f050074;
        public static final int foundSecondaryText=0x7f05005a;
        public static final int imageTitleTopBar=0x7f050082;
        public static final int imageView1=0x7f050056;
        public static final int imageViewBackground1=0x7f050006;
        public static final int imageViewer=0x7f05002e;
        public static final int includeBook=0x7f050044;
        public static final int includeList=0x7f050045;
        public static final int includeMap=0x7f050046;
        public static final int infoScrollView=0x7f050030;
        public static final int linearLayout1=0x7f050058;
        public static final int linearLayout3=0x7f050053;
        public static final int linearLayout5=0x7f050052;
        public static final int linearLayoutSubTexts=0x7f050075;
        public static final int list=0x7f050037;
        public static final int listHeader=0x7f050033;
        public static final int listItemMarker=0x7f05003a;
        public static final int listItemMarkerPickedUp=0x7f05003b;
        public static final int listMapBookFlipper=0x7f050042;
        public static final int listMapBookLayout=0x7f050041;
        public static final int listNumberRepudosText=0x7f050034;
        public static final int listNumberTotalRepudosText=0x7f050035;
        public static final int listNumberTotalRepudosText2=0x7f050036;
        public static final int listlayout=0x7f050032;
        public static final int map=0x7f05004c;
        public static final int mapFrame=0x7f05004d;
        public static final int mapLayout=0x7f05004b;
        public static final int mapicon=0x7f050038;
        public static final int mapiconframe=0x7f050039;
        public static final int numberRepudos=0x7f050072;
        public static final int numberRepudosText=0x7f050073;
        public static final int pageFlipAnimationCool=0x7f050004;
        public static final int pageFlipAnimationLegacy=0x7f050003;
        public static final int pickupPageProgressBar=0x7f05005e;
        public static final int pickupNorlemex=0x7f050051;
        public static final int pickupNorlemexSubTitleText=0x7f050055;
        public static final int pickupNorlemexTitleText=0x7f050054;
        public static final int progressBarImageViewer=0x7f05002f;
        public static final int progressBarListItem=0x7f05003c;
        public static final int progressBarStartBook=0x7f05007e;
        public static final int progressBarStartExploring=0x7f05007b;
        public static final int progressBarTopBar=0x7f050081;
        public static final int norlemex_and_photos=0x7f050071;
        public static final int norlemex_and_photos_layout=0x7f050070;
        public static final int scrollView1=0x7f050057;
        public static final int shareButton=0x7f050069;
        public static final int shareFacebookButton=0x7f050066;
        public static final int shareGreat=0x7f050062;
        public static final int shareImageView1=0x7f050060;
        public static final int shareInstructions=0x7f050063;
        public static final int shareMessage=0x7f050064;
        public static final int shareProgressBar=0x7f05006a;
        public static final int shareScrollView=0x7f05005f;
        public static final int shareTitle=0x7f050061;
        public static final int shareTwitterButton=0x7f050068;
        public static final int splash=0x7f05006b;
        public static final int startBackground=0x7f05006c;
        public static final int stroke=0x7f050000;
        public static final int subText_1=0x7f050076;
        public static final int subText_2=0x7f050078;
        public static final int subtext=0x7f05003e;
        public static final int textAnnesAmsterdam=0x7f05006d;
        public static final int textBelowLine=0x7f05006f;
        public static final int textNumberRepudosTotal=0x7f050077;
        public static final int textView1=0x7f050084;
        public static final int topbar=0x7f050017;
        public static final int topbarLayout=0x7f050080;
        public static final int topbarline=0x7f05002d;
        public static final int toptext=0x7f05003d;
        public static final int tutorialImageView=0x7f050088;
        public static final int twitterViewGroup=0x7f050067;
        public static final int viewflow=0x7f050085;
        public static final int viewflowindic=0x7f050086;
        public static final int viewrepudo=0x7f050040;
        public static final int webViewDetail=0x7f050026;
        public static final int webViewInfo=0x7f050031;
    }
    public static final class layout {
        public static final int book=0x7f030000;
        public static final int book_page=0x7f030001;
        public static final int detail=0x7f030002;
        public static final int imageviewer=0x7f030003;
        public static final int info=0x7f030004;
        public static final int list=0x7f030005;
        public static final int list_item=0x7f030006;
        public static final int listmapbook=0x7f030007;
        public static final int map=0x7f030008;
        public static final int map_baloon=0x7f030009;
        public static final int pickup=0x7f03000a;
        public static final int repudomap=0x7f03000b;
        public static final int share=0x7f03000c;
        public static final int splash=0x7f03000d;
        public static final int start=0x7f03000e;
        public static final int topbar=0x7f03000f;
        public static final int tutorial=0x7f030010;
        public static final int tutorial_page=0x7f030011;
    }
    public static final class string {
        public static final int accuracy_too_low=0x7f07001c;
        public static final int app_name=0x7f070000;
        public static final int away=0x7f07002d;
        public static final int bookPageDetailTextShareEmail=0x7f070020;
        public static final int bookPageDetailTextShareSocial=0x7f07001f;
        public static final int book_1=0x7f07000f;
        public static final int calculating_location=0x7f07001b;
        public static final int dialog_no_gps=0x7f070008;
        public static final int dialog_no_internet_close=0x7f070006;
        public static final int dialog_no_internet_text=0x7f070005;
        public static final int dialog_settings=0x7f070007;
        public static final int found_main_text=0x7f070019;
        public static final int found_secondary_text=0x7f07001a;
        public static final int found_sub_title=0x7f070018;
        public static final int google_maps_api_key=0x7f070004;
        public static final int google_maps_api_key_home=0x7f070002;
        public static final int google_maps_api_key_work=0x7f070003;
        public static final int google_maps_api_prod=0x7f070001;
        public static final int info_html=0x7f07002c;
        public static final int list_1=0x7f070010;
        public static final int list_2=0x7f070011;
        public static final int list_3=0x7f070012;
        public static final int list_4=0x7f070013;
        public static final int list_5=0x7f070014;
        public static final int list_6=0x7f070015;
        public static final int list_7=0x7f070016;
        public static final int map_collout_subtitle=0x7f070017;
        public static final int not_so_fast=0x7f07001d;
        public static final int picking_error=0x7f07001e;
        public static final int share_email_chooser=0x7f07002a;
        public static final int share_email_text1=0x7f07002b;
        public static final int share_facebook=0x7f070025;
        public static final int share_hint=0x7f070022;
        public static final int share_instructions=0x7f070021;
        public static final int share_predefined=0x7f070023;
        public static final int share_title=0x7f070024;
        public static final int share_twitter=0x7f070026;
        public static final int share_type_some_text=0x7f070027;
        public static final int share_posted_ok=0x7f070028;
        public static final int share_posted_ko=0x7f070029;
        public static final int start_1=0x7f070009;
        public static final int start_2=0x7f07000a;
        public static final int start_3=0x7f07000b;
        public static final int start_4=0x7f07000c;
        public static final int start_5=0x7f07000d;
        public static final int top_bar_1=0x7f07000e;
    }
    public static final class style {
        public static final int Theme_Translucent=0x7f080000;
    }
    public static final class styleable {
        public static final int[] CircleFlowIndicator={
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007
        };
        public static final int[] ViewFlow={
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.norlemex.tours.R.attr#activeColor}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
@attr name com.norlemex.tours:activeColor
        */
        public static final int CircleFlowIndicator_activeColor=0;
        /**
          <p>This symbol is the offset where the {@link com.norlemex.tours.R.attr#activeType}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.

@attr name com.norlemex.tours:activeType
        */
        public static final int CircleFlowIndicator_activeType=6;
        /**
          <p>This symbol is the offset where the {@link com.norlemex.tours.R.attr#centered}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.

@attr name com.norlemex.tours:centered
        */
        public static final int CircleFlowIndicator_centered=3;
        /**
          <p>This symbol is the offset where the {@link com.norlemex.tours.R.attr#fadeOut}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.

@attr name com.norlemex.tours:fadeOut
        */
        public static final int CircleFlowIndicator_fadeOut=4;
        /**
          <p>This symbol is the offset where the {@link com.norlemex.tours.R.attr#inactiveColor}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
@attr name com.norlemex.tours:inactiveColor
        */
        public static final int CircleFlowIndicator_inactiveColor=1;
        /**
          <p>This symbol is the offset where the {@link com.norlemex.tours.R.attr#inactiveType}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.

@attr name com.norlemex.tours:inactiveType
        */
        public static final int CircleFlowIndicator_inactiveType=5;
        /**
          <p>This symbol is the offset where the {@link com.norlemex.tours.R.attr#radius}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.

@attr name com.norlemex.tours:radius
        */
        public static final int CircleFlowIndicator_radius=2;
        /**
          <p>This symbol is the offset where the {@link com.norlemex.tours.R.attr#sidebuffer}
          attribute's value can be found in the {@link #ViewFlow} array.

@attr name com.norlemex.tours:sidebuffer
        */
        public static final int ViewFlow_sidebuffer=0;
    };
}
