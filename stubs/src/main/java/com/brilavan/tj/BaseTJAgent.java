/*
 * Stand-in for the host framework's analytics agent base (com.brilavan.tj.BaseTJAgent): the calls
 * the host makes on each analytics plug-in.
 */
package com.brilavan.tj;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public abstract class BaseTJAgent {

    public abstract boolean init(Context ctx);

    public abstract void applicationOnCreate(Application application);

    public abstract void applicationAttachBaseContext(Application application);

    public abstract void onCreate(Activity act);

    public abstract void onResume(Activity act);

    public abstract void onPause(Activity act);

    public abstract void onDestroy(Activity act);

    public abstract void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    public abstract void profileSignIn(String ID);

    public abstract void profileSignIn(String provider, String ID);

    public abstract void profileSignOff();

    public abstract void setPlayerLevel(int level);

    public abstract void startLevel(String level);

    public abstract void finishLevel(String level, String params);

    public abstract void failLevel(String level, String params);

    public abstract void bonus(double coins, int source);

    public abstract void bonus(String item, int amount, double price, int source);

    public abstract void buy(String item, int amount, double price);

    public abstract void use(String item, int amount, double price);

    public abstract void pay(double cash, double coin, int source);

    public abstract void pay(double cash, String item, int amount, double price, int source);

    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, String eventLabel);

    public abstract void event(Context context, String eventId, HashMap<String, String> attributes);

    public abstract void eventValue(Context context, String eventId, HashMap<String, String> attributes, int value);

    public abstract void setOpenGLContext(GL10 gl);

    public abstract void setDebugMode(boolean debug);
}
