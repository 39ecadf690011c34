/*
 * Declares a speech player: init, play or stop text, destroy, with an ICallBack hook.
 */
package com.lannoro.macauwalk.amap.navi;


public interface TTS {
    void init();

    void setCallback(ICallBack callback);

    boolean isPlaying();

    void playText(String text);

    void stopSpeak();

    void destroy();

}
