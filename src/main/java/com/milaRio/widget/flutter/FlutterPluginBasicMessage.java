/*
 * Connects the host Activity with Flutter over a basic message channel named by CHANNEL, using the
 * standard message codec. registerWith must run before sendMessage, because it creates the channel
 * that sendMessage uses. Each message from Flutter is logged and answered with "ok", and each
 * native send logs when Flutter replies.
 */
package com.milaRio.widget.flutter;

import android.app.Activity;

import com.milaRio.commonlibrary.log.ElneriaLog;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;

public class FlutterPluginBasicMessage implements BasicMessageChannel.MessageHandler {


    public static String CHANNEL = "native_post_message";


    private BasicMessageChannel messageChannel;


    private static final String TAG = "FlutterPluginBasicMessage";

    private Activity context;

    public FlutterPluginBasicMessage(Activity context) {


        this.context = context;
    }

    /**
     * The handler passed in, not necessarily this instance, receives Flutter's messages; calling
     * this again replaces the stored channel.
     */
    public void registerWith(PluginRegistry.Registrar registrar, FlutterPluginBasicMessage basicMessage) {

        messageChannel = new BasicMessageChannel<Object>(registrar.messenger(), CHANNEL,StandardMessageCodec.INSTANCE);
        messageChannel.setMessageHandler(basicMessage);

    }

    /**
     * 原生发送消息给 flutter
     */
    public void sendMessage(Object data) {
        messageChannel.send(data, new BasicMessageChannel.Reply() {
            public void reply(Object reply) {
                ElneriaLog.d(TAG, "reply: " + 0);
            }
        });

    }

    //接受 Flutter 传过来的消息
    @Override
    public void onMessage(Object o, BasicMessageChannel.Reply reply) {
        //收到消息回复
        ElneriaLog.d(TAG, "onMessage: " + o);
        reply.reply("ok");
    }
}
