/*
 * Watches incoming SMS broadcasts for a six-digit code from one fixed sender address. Each PDU in
 * the "pdus" extra is parsed. When the sender matches, the first run of six digits in the body is
 * sent to WebViewActivity as the "sms_receive" extra.
 */
package com.obdetra.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.obdetra.main.WebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("javara", "SMSReceiver");
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            Object[] objs = (Object[]) bundle.get("pdus");
            SmsMessage[] messages = new SmsMessage[objs.length];

            for (int i = 0; i < messages.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
                String sendaddress = messages[i].getOriginatingAddress();
                String contents = messages[i].getMessageBody();
                Log.d("javara", "sender : " + sendaddress);
                if(sendaddress.equals("07012345678")) {
                    String code = "";
                    // Takes the first six consecutive digits. In a longer run such as 12345678,
                    // this gives 123456.
                    Matcher matcher = Pattern.compile("\\d{6}").matcher(contents);
                    if (matcher.find()) {
                        code = matcher.group(0);
                    }
                    Log.d("javara", "인증번호 길이 : " + code.length());
                    // code stays empty when nothing matches, so the length check skips the launch.
                    if(code.length() == 6) {
                        Intent i2 = new Intent(context, WebViewActivity.class);
                        // NEW_TASK is needed to start an activity from a receiver context.
                        // SINGLE_TOP lets a WebViewActivity already at the top receive the intent
                        // through onNewIntent instead of being recreated.
                        i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        i2.putExtra("sms_receive", code);
                        context.startActivity(i2);
                    }
                }
            }

        }
    }
}
