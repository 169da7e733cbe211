package com.dalvobex.business.ui.verify;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.activity.MainActivity;
import com.dalvobex.business.ui.widget.gallery.GalleryPopFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Certification: ownership type, then ID card, business licence and deed (pictures, then the info). */
public class CertificationTest extends AppTest {

    /** A signed-in owner (type "10") who has not chosen company or personal ownership yet. */
    private static Login owner(String mobile) {
        Login login = signIn(mobile);
        server().user(login.accid).info.put("type", "10");
        LocalValue.saveSingleString("type", "10");
        return login;
    }

    private static String picture(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f.getAbsolutePath();
    }

    /** Taps the picture view and picks the picture in the gallery it opens. */
    private static void pick(FragmentActivity a, int view, String path) {
        a.findViewById(view).performClick();
        settle(0);
        GalleryPopFragment g = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof GalleryPopFragment) g = (GalleryPopFragment) f;
        }
        g.getSelectList().add(path);
        g.getView().findViewById(R.id.complete).performClick();
        settle(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void fillIdCard(IdCardActivity id, String number) throws Exception {
        ((EditText) id.findViewById(R.id.personal_udppwd_name)).setText("王芳");
        id.findViewById(R.id.nv_tv).performClick();
        ((EditText) id.findViewById(R.id.personal_udppwd_cpwdId)).setText(number);
        pick(id, R.id.cust_afpke_imgzId, picture("front.png", 0xff112233));
        pick(id, R.id.cust_afpke_imgfId, picture("back.png", 0xff445566));
    }

    @Test
    public void ownerChoosesCompanyAndSendsTheThreeDocumentsForReview() throws Exception {
        Login login = owner("13800003001");
        State.Account me = server().user(login.accid);
        MainActivity main = open(MainActivity.class);
        settle(0);
        started();
        byText(main.getWindow().getDecorView(), "身份认证").performClick();
        CertificationActivity c = follow(CertificationActivity.class);
        waitUntil(() -> "未认证".equals(text(c, R.id.idcard_tv)));
        assertEquals("未认证", text(c, R.id.zhizhao_tv));

        c.findViewById(R.id.verify_ll).performClick();
        confirm();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.tv_gongsi).performClick();
        waitUntil(() -> "公司产权".equals(text(c, R.id.type_tv)) && "11".equals(me.get("type")));
        assertEquals(View.VISIBLE, c.findViewById(R.id.fangchanzheng_ll).getVisibility());
        assertEquals("未认证", text(c, R.id.house_tv));

        c.findViewById(R.id.idcard_ll).performClick();
        IdCardActivity id = follow(IdCardActivity.class);
        fillIdCard(id, "440304198501011235");
        id.findViewById(R.id.Id_Check_btn).performClick();
        waitUntil(() -> "认证中".equals(text(c, R.id.idcard_tv)));
        assertTrue(id.isFinishing());
        assertEquals("440304198501011235", me.get("idnum"));
        assertEquals("0", me.get("gender"));
        assertNotEquals(me.get("idpic1"), me.get("idpic2"));
        assertTrue(read(me.get("idpic2")).length > 0);

        c.findViewById(R.id.zhizhao_ll).performClick();
        BusinessLicenseActivity lic = follow(BusinessLicenseActivity.class);
        ((EditText) lic.findViewById(R.id.comname_et)).setText("城东置业");
        ((EditText) lic.findViewById(R.id.comphone_et)).setText("01088886666");
        ((EditText) lic.findViewById(R.id.legalrepresent_et)).setText("王芳");
        ((EditText) lic.findViewById(R.id.Company_license_number)).setText("110105012345678");
        pick(lic, R.id.license_img, picture("licence.png", 0xff778899));
        lic.findViewById(R.id.license_btn).performClick();
        waitUntil(() -> "认证中".equals(text(c, R.id.zhizhao_tv)));
        assertEquals("110105012345678", me.get("licenceNo"));

        c.findViewById(R.id.fangchanzheng_ll).performClick();
        HousePropertyEvidenceActivity deed = follow(HousePropertyEvidenceActivity.class);
        pick(deed, R.id.iv_house, picture("deed.png", 0xff998877));
        deed.findViewById(R.id.house_btn).performClick();
        waitUntil(() -> "认证中".equals(text(c, R.id.house_tv)));
        assertTrue(me.get("housePic").startsWith("http"));
        assertEquals("1", me.get("verify"));
        assertEquals("1", LocalValue.getSingleString("verify"));

        c.findViewById(R.id.idcard_ll).performClick();
        assertEquals("认证中，不能编辑", lastToast());
        c.findViewById(R.id.verify_ll).performClick();
        confirm();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("11", me.get("type"));
    }

    private static byte[] read(String url) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            for (int b; (b = in.read()) >= 0; ) out.write(b);
        }
        return out.toByteArray();
    }

    @Test
    public void idCardNumberIsCheckedBeforeAnythingIsUploaded() throws Exception {
        Login login = owner("13800003002");
        IdCardActivity id = open(IdCardActivity.class);
        fillIdCard(id, "110101199003070012");
        id.findViewById(R.id.Id_Check_btn).performClick();
        assertEquals("您输入的身份证号错误", lastToast());
        ((EditText) id.findViewById(R.id.personal_udppwd_cpwdId)).setText("11010119900307001");
        id.findViewById(R.id.Id_Check_btn).performClick();
        assertEquals("您输入的身份证号错误", lastToast());
        settle(200);
        assertEquals(null, server().user(login.accid).get("idnum"));

        ((EditText) id.findViewById(R.id.personal_udppwd_cpwdId)).setText("11010519491231002X");
        id.findViewById(R.id.Id_Check_btn).performClick();
        waitUntil(() -> "1".equals(server().user(login.accid).get("verify_id")));
        assertEquals("11010519491231002X", server().user(login.accid).get("idnum"));
    }

    @Test
    public void aRefusedIdCardResendsOnlyTheNewPictureIntoItsOwnSlot() throws Exception {
        // As on a phone: a path that holds no picture decodes to nothing (the kept front's slot).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Login login = owner("13800003003");
        State.Account me = server().user(login.accid);
        String[] record = {"type", "12", "verify", "3", "verify_id", "3", "name", "王芳", "gender", "0",
                "idnum", "440304198501011235", "idpic1", "http://127.0.0.1/files/old-front", "idpic2", "http://127.0.0.1/files/old-back"};
        for (int i = 0; i < record.length; i += 2) me.info.put(record[i], record[i + 1]);
        CertificationActivity c = open(CertificationActivity.class);
        waitUntil(() -> "认证失败".equals(text(c, R.id.idcard_tv)));
        c.findViewById(R.id.idcard_ll).performClick();
        IdCardActivity id = follow(IdCardActivity.class);
        assertEquals("王芳", text(id, R.id.personal_udppwd_name));
        assertTrue(!id.findViewById(R.id.Id_Check_btn).isEnabled());
        pick(id, R.id.cust_afpke_imgfId, picture("newback.png", 0xff00ff00));
        id.findViewById(R.id.Id_Check_btn).performClick();
        confirm();
        waitUntil(() -> "认证中".equals(text(c, R.id.idcard_tv)));
        assertEquals("http://127.0.0.1/files/old-front", me.get("idpic1"));
        assertTrue(me.get("idpic2").startsWith(stubs.server.ApiServer.home() + "files/"));
    }
}
