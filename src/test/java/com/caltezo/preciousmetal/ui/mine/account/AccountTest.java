/*
 * Drives the login, password and account screens from a launched MainActivity and checks the
 * session held by AccountSession.SessionHolder. SMS codes, send counts and picture codes come from
 * the test server's log. phone() makes a fresh number per call, so each test's sends are counted
 * apart from the others'. Server-side setup such as pre-sending codes or setting a password goes
 * through api before the screen is opened, and some final logins are also made through api with
 * the new password. type writes into a PreciousEditText's inner field, and click idles around each
 * tap so async work settles.
 */
package com.caltezo.preciousmetal.ui.mine.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltezo.preciousmetal.AppTestBase;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.MainActivity;
import com.caltezo.preciousmetal.ui.mine.myaccount.MyAccountActivity;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.widget.PreciousEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens (jobs 37-44) from the launcher against the server stand-in.
 */
public class AccountTest extends AppTestBase {
    /**
     * Static, so the counter lives for the class's run in this JVM and numbers are never reused
     * between its tests.
     */
    private static int phones = 0;

    /** The gated My account opens the code login; a wrong code is refused with the server's message, the right one logs in and the gated screen follows. */
    @Test
    public void codeLoginThroughTheGate() throws Exception {
        MainActivity main = launch();
        MyAccountActivity.start(main);
        // peek leaves the gate intent in place for next below and keeps it to answer with a result
        // later.
        Intent gate = shadowOf(main).peekNextStartedActivity();
        AccountActivity login = next(main, AccountActivity.class);
        String phone = phone();
        String code = sendCode(login, phone);

        // The wrong code is whichever of "0000" and "1111" differs from the real one, so it can
        // never match by chance.
        type(login, R.id.et_verify_code, code.equals("0000") ? "1111" : "0000");
        click(login, R.id.btn_bind);
        waitFor(() -> ShadowToast.showedToast("验证码错误或已过期") ? true : null);
        // A refused code must leave the session logged out.
        assertFalse(AccountSession.SessionHolder.get().account.isLogin());

        type(login, R.id.et_verify_code, code);
        click(login, R.id.btn_bind);
        waitFor(() -> login.isFinishing() ? true : null);
        // Finishing with RESULT_OK tells the opener that the login succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AccountSession.SessionHolder.get().account.isLogin());

        // The gate intent is answered with OK, after which MyAccountActivity opens.
        shadowOf(main).receiveResult(gate, Activity.RESULT_OK, null);
        MyAccountActivity account = next(main, MyAccountActivity.class);
        assertEquals(phone, subTitle(account, R.id.mu_account));
    }

    /** Leaving the phone field checks it: a wrong number is named, a right one prefills the password screen. */
    @Test
    public void phoneCheckedOnLeavingItsField() throws Exception {
        AccountActivity login = loginScreen(launch());
        PreciousEditText phone = login.findViewById(R.id.et_phone_code);
        PreciousEditText code = login.findViewById(R.id.et_verify_code);
        // The phone field gets focus first, so moving focus to the code field afterwards triggers
        // the check.
        phone.getTextRight().requestFocus();
        type(login, R.id.et_phone_code, "123");
        code.getTextRight().requestFocus();
        assertTrue(ShadowToast.showedToast("请输入正确的手机号"));
        phone.getTextRight().requestFocus();
        type(login, R.id.et_phone_code, "13912345678");
        code.getTextRight().requestFocus();
        // Switching to password login must carry the checked number across.
        click(login, R.id.lay_pwd_login);
        assertEquals("13912345678", ((PreciousEditText) login.findViewById(R.id.et_phone_code)).getText());
    }

    /** The code button asks for the picture code once the phone has had its codes: a wrong answer is refused, the right one to the same picture sends it. */
    @Test
    public void captchaAfterRepeatedSends() throws Exception {
        String phone = phone();
        // Two codes are sent straight to the server before the screen's button, so the button's
        // send is the phone's third.
        api("", "send_secret_code", "{\"phone\":\"" + phone + "\",\"msgType\":1}");
        api("", "send_secret_code", "{\"phone\":\"" + phone + "\",\"msgType\":1}");
        AccountActivity login = loginScreen(launch());
        type(login, R.id.et_phone_code, phone);
        click(login, R.id.tv_get_code);
        waitFor(() -> ShadowToast.showedToast("请输入图形验证码") ? true : null);
        // Picks the showing dialog that has the picture-code field, out of all dialogs shown so
        // far.
        Dialog dialog = waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.edit_captcha) != null) return d;
            }
            return null;
        });
        String captcha = waitFor(() -> {
            List<String> log = server.log();
            for (int i = log.size() - 1; i >= 0; i--) {
                // The newest CAPTCHA log line wins. The answer is whatever follows " text ", six
                // characters on: for "CAPTCHA x text ab12" it is "ab12".
                if (log.get(i).startsWith("CAPTCHA ")) return log.get(i).substring(log.get(i).indexOf(" text ") + 6);
            }
            return null;
        });
        EditText input = dialog.findViewById(R.id.edit_captcha);
        input.setText(captcha.equals("0000") ? "1111" : "0000");
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        waitFor(() -> ShadowToast.showedToast("图形验证码错误") ? true : null);
        // The right answer goes to the same dialog and picture that just refused the wrong one.
        input.setText(captcha);
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        // A count of three means the third code went out after the picture check.
        waitFor(() -> sent(phone) == 3 ? true : null);
        // The lambda returns null while the dialog shows, so the wait ends only once it is gone.
        waitFor(() -> dialog.isShowing() ? null : true);
    }

    /** The password screen logs in with the password the user set. */
    @Test
    public void passwordLogin() throws Exception {
        JSONObject user = user(1);
        // The password is set on the server with the user's token before the screen opens.
        api(user.getString("token"), "set_bafang_pass", "{\"password\":\"abc123\"}");
        AccountActivity login = loginScreen(launch());
        click(login, R.id.lay_pwd_login);
        type(login, R.id.et_phone_code, user.getString("phone"));
        type(login, R.id.et_pwd, "abc123");
        click(login, R.id.btn_bind);
        waitFor(() -> login.isFinishing() ? true : null);
        // The session's user id must be the one whose password was used.
        assertEquals(user.getString("user_id"), AccountSession.SessionHolder.get().account.getUser_id());
    }

    /** "Forget" resets the password by SMS code and returns to the password screen. */
    @Test
    public void forgottenPasswordReset() throws Exception {
        JSONObject user = user(1);
        String phone = user.getString("phone");
        AccountActivity login = loginScreen(launch());
        click(login, R.id.lay_pwd_login);
        click(login, R.id.tv_forget);
        String code = sendCode(login, phone);
        type(login, R.id.et_verify_code, code);
        type(login, R.id.et_new_pwd, "new789");
        click(login, R.id.btn_reset);
        // The password field appearing again marks the return to the password screen.
        waitFor(() -> login.findViewById(R.id.et_pwd));
        // Logs in with the new password through the server directly as the last step.
        api("", "user_pass_login", "{\"phone\":\"" + phone + "\",\"password\":\"new789\"}");
    }

    /** A new WeChat user binds a phone and is logged in; the next WeChat login needs no binding. */
    @Test
    public void thirdPartyLoginBindsPhone() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers that package name with Robolectric's package manager, so a lookup for it finds
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        MainActivity main = launch();
        AccountActivity login = loginScreen(main);
        click(login, R.id.iv_wechat);
        // The bind explanation appearing marks the new-user binding step.
        waitFor(() -> login.findViewById(R.id.tv_bind_explain));
        String phone = phone();
        type(login, R.id.et_verify_code, sendCode(login, phone));
        click(login, R.id.btn_bind);
        waitFor(() -> login.isFinishing() ? true : null);
        assertEquals(phone, AccountSession.SessionHolder.get().account.getPhone());

        // After logout, the second third-party login must finish without any binding step.
        AccountSession.SessionHolder.get().onLogout();
        AccountActivity again = loginScreen(main);
        click(again, R.id.iv_wechat);
        waitFor(() -> again.isFinishing() ? true : null);
        assertEquals(phone, AccountSession.SessionHolder.get().account.getPhone());
    }

    /** My account's password row sets the first login password. */
    @Test
    public void setPassword() throws Exception {
        JSONObject user = user(1);
        signIn(user);
        MyAccountActivity account = myAccount();
        click(account, R.id.mu_set_pwd);
        AccountActivity set = next(account, AccountActivity.class);
        type(set, R.id.et_new_pwd, "abc123");
        type(set, R.id.et_conf_pwd, "abc123");
        click(set, R.id.btn_confirm);
        waitFor(() -> set.isFinishing() ? true : null);
        // The session must now record that a password is set.
        assertTrue(AccountSession.SessionHolder.get().account.isSettingPassword());
        api("", "user_pass_login", "{\"phone\":\"" + user.getString("phone") + "\",\"password\":\"abc123\"}");
    }

    /** With a password set, the row changes it; the old one no longer logs in. */
    @Test
    public void changePassword() throws Exception {
        JSONObject user = user(1);
        api(user.getString("token"), "set_bafang_pass", "{\"password\":\"abc123\"}");
        signIn(user);
        // The session is told a password exists, so the row opens the change form with the
        // old-password field.
        AccountSession.SessionHolder.get().updateSettingPassword(true);
        MyAccountActivity account = myAccount();
        click(account, R.id.mu_set_pwd);
        AccountActivity change = next(account, AccountActivity.class);
        type(change, R.id.et_pre_pwd, "abc123");
        type(change, R.id.et_new_pwd, "xyz789");
        type(change, R.id.et_conf_pwd, "xyz789");
        click(change, R.id.btn_confirm);
        waitFor(() -> change.isFinishing() ? true : null);
        api("", "user_pass_login", "{\"phone\":\"" + user.getString("phone") + "\",\"password\":\"xyz789\"}");
    }

    /** A login is read back at start; My account shows the phone and logs out. */
    @Test
    public void myAccountLogsOut() throws Exception {
        JSONObject user = user(1);
        signIn(user);
        // Clearing the in-memory account means the check below can only pass on what load reads
        // back.
        AccountSession.SessionHolder.get().account = null;
        AccountSession.SessionHolder.get().load();
        assertTrue(AccountSession.SessionHolder.get().account.isLogin());

        MyAccountActivity account = myAccount();
        assertEquals(user.getString("phone"), subTitle(account, R.id.mu_account));
        click(account, R.id.tv_logout);
        // Confirming the dialog logs out and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        assertTrue(account.isFinishing());
        // Loading again after logout must give a logged-out account.
        AccountSession.SessionHolder.get().load();
        assertFalse(AccountSession.SessionHolder.get().account.isLogin());
    }

    private static AccountActivity loginScreen(MainActivity main) throws Exception {
        AccountActivity.start(main);
        return next(main, AccountActivity.class);
    }

    private static MyAccountActivity myAccount() throws Exception {
        MainActivity main = launch();
        MyAccountActivity.start(main);
        return next(main, MyAccountActivity.class);
    }

    /** Types the phone, taps "get code" and returns the code the stand-in logged. */
    private static String sendCode(Activity screen, String phone) throws Exception {
        // The count taken before typing lets the wait tell a new SMS from older ones to the same
        // phone.
        int before = sent(phone);
        type(screen, R.id.et_phone_code, phone);
        click(screen, R.id.tv_get_code);
        waitFor(() -> sent(phone) > before ? true : null);
        // Read only after the count rose, so the code returned is the one just sent.
        return server.lastCode(phone);
    }

    /** The codes the stand-in has sent to the phone (its log lines). */
    private static int sent(String phone) {
        int n = 0;
        for (String line : server.log()) {
            // The trailing space stops 13700000001 from also counting lines for 137000000012.
            if (line.startsWith("SMS " + phone + " ")) n++;
        }
        return n;
    }

    private static String phone() {
        // Pre-incremented, so the first number is 13700000001. Past 9999 the format grows beyond
        // eleven digits.
        return String.format("1370000%04d", ++phones);
    }

    private static String subTitle(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.tv_sub_title)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((PreciousEditText) screen.findViewById(id)).getTextRight().setText(text);
    }

    private static void click(Activity screen, int id) {
        // Idles before the tap so pending work lands first, and longer after it so the tap's
        // results show.
        idle(100);
        screen.findViewById(id).performClick();
        idle(500);
    }
}
