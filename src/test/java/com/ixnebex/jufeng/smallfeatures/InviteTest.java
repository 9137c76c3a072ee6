/*
 * Opens the invite screen for user 10001 and checks the figures from the invite_mydata answer. The
 * invite button must start the share panel with a link whose query part is Base64 of an
 * android_10001_ code, and back must finish the screen.
 */
package com.ixnebex.jufeng.smallfeatures;

import android.widget.TextView;

import com.google.common.io.BaseEncoding;
import com.ixnebex.jufeng.ModuleTest;
import com.ixnebex.jufeng.smallfeatures.invite.InviteActivity;
import com.ixnebex.jufeng.thirdpart.activity.ThirdPartShareActivity;
import com.ixnebex.jufeng.thirdpart.dialog.bean.ShareBean;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InviteTest extends ModuleTest {

    @Test
    public void showsTheEarningsAndInvitesAndSharesTheInviteLink() {
        String token = login();
        ActivityController<InviteActivity> invite = open(InviteActivity.class, "smallfeatures_invite_open");
        TextView ptb = invite.get().findViewById(R.id.invite_ptb);
        TextView people = invite.get().findViewById(R.id.invite_people);
        // The earnings text is read only after the invited count shows 2, once the data has
        // arrived.
        waitUntil("invite data", () -> "2".equals(people.getText().toString()));
        assertEquals("7.50", ptb.getText().toString());
        // The request carries the session as userid_token.
        assertEquals("10001_" + token, last("invite_mydata").param("mystr"));

        invite.get().findViewById(R.id.invite_btn).performClick();
        ShareBean bean = (ShareBean) started(invite.get(), ThirdPartShareActivity.class).get().getIntent().getSerializableExtra("bean");
        String prefix = "http://www.app.example/invite/register/?";
        assertTrue(bean.targetUrl.startsWith(prefix));
        // Everything after the fixed prefix is decoded as standard Base64; for user 10001 the
        // decoded code starts with android_10001_.
        String code = new String(BaseEncoding.base64().decode(bean.targetUrl.substring(prefix.length())));
        assertTrue(code.startsWith("android_10001_"));

        invite.get().findViewById(R.id.back).performClick();
        assertTrue(invite.get().isFinishing());
    }
}
