package ifet.activities;

public final class R {
    public static final class array {
        public static final int ville_texte=0x7f070001;
        public static final int ville_values=0x7f070000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int arrierePlan=0x7f050001;
        public static final int noir=0x7f050000;
    }
    public static final class drawable {
        public static final int agenda=0x7f020000;
        public static final int close=0x7f020001;
        public static final int demarrage=0x7f020002;
        public static final int fond_reglages=0x7f020003;
        public static final int icone=0x7f020004;
        public static final int tab0_blanc=0x7f020005;
        public static final int tab0_rouge=0x7f020006;
        public static final int tab1_blanc=0x7f020007;
        public static final int tab1_rouge=0x7f020008;
        public static final int tab2_blanc=0x7f020009;
        public static final int tab2_rouge=0x7f02000a;
        public static final int tab3_blanc=0x7f02000b;
        public static final int tab3_rouge=0x7f02000c;
        public static final int tab_noselected=0x7f02000d;
        public static final int tab_selected=0x7f02000e;
    }
    public static final class id {
        public static final int ImageView03=0x7f090002;
        public static final int TextView01=0x7f090007;
        public static final int actualiser=0x7f090009;
        public static final int img_loader=0x7f090003;
        public static final int linearLayout1=0x7f090006;
        public static final int quitter=0x7f09000a;
        public static final int relativeLayout1=0x7f090001;
        public static final int videoView1=0x7f090005;
        public static final int webkitWebView1=0x7f090004;
        public static final int webview=0x7f090000;
        public static final int www=0x7f090008;
    }
    public static final class layout {
        public static final int aproposde=0x7f030000;
        public static final int demarrage=0x7f030001;
        public static final int lecteur_media=0x7f030002;
        public static final int main=0x7f030003;
        public static final int param=0x7f030004;
    }
    public static final class menu {
        public static final int menu1=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
