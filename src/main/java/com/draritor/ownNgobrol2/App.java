/*
 * Application subclass that builds the app's shared objects at process start: database helpers,
 * preferences, two icon bitmaps, the cloud listener, the group request handlers, the controller,
 * the update and password-generator objects, and the chat API client. Other code reaches them
 * through the static getContext() accessor. That accessor returns null until onCreate has finished
 * initInstance and assigned the instance. The group handler getters and a few others recreate
 * their object when the field is null, so those callers get a non-null value. The class also holds
 * plain shared state that callers set and read: the active, idle and fetching-profile flags and
 * the current activity.
 */
package com.draritor.ownNgobrol2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.view.Display;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.draritor.ownNgobrol2.activity.Act_GroupDetail;
import com.draritor.ownNgobrol2.activity.Act_Home;
import com.draritor.ownNgobrol2.config.Pref;
import com.draritor.ownNgobrol2.core.PassGenerator;
import com.draritor.ownNgobrol2.core.api.NgobrolChatApi;
import com.draritor.ownNgobrol2.core.events.groupChatHandler.GroupDetail;
import com.draritor.ownNgobrol2.core.events.groupChatHandler.GroupIQ_Add;
import com.draritor.ownNgobrol2.core.events.groupChatHandler.GroupIQ_GetGroupInfo;
import com.draritor.ownNgobrol2.core.events.groupChatHandler.GroupIQ_Kick;
import com.draritor.ownNgobrol2.core.events.groupChatHandler.GroupIQ_Leave;
import com.draritor.ownNgobrol2.core.events.groupChatHandler.GroupIQ_SetAdmin;
import com.draritor.ownNgobrol2.core.events.groupChatHandler.GroupIQ_Update;
import com.draritor.ownNgobrol2.core.listener.CloudListener;
import com.draritor.ownNgobrol2.core.update.Update;
import com.draritor.ownNgobrol2.database.DB_Chat;
import com.draritor.ownNgobrol2.database.DB_Contact;
import com.draritor.ownNgobrol2.database.DB_Group;
import com.draritor.ownNgobrol2.database.DB_Outer_Contact;
import com.draritor.ownNgobrol2.database.DB_Sticker;
import com.draritor.ownNgobrol2.database.DB_User;
import com.draritor.ownNgobrol2.database.DB_User_Broadcast;
import com.draritor.ownNgobrol2.module.belibayarwebview.localdata.BeliBayarDbHelper;
import com.draritor.ownNgobrol2.module.belibayarwebview.localdata.DbBeliBayarFavQuery;
import com.draritor.ownNgobrol2.module.general.AppController;
import com.ralretra.shop.ShopPreference;

import io.fabric.sdk.android.Fabric;

import java.util.Date;

public class App extends Application {
    /**
     * Holds this instance once onCreate assigns it and is never cleared afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    private static App context;

    public DB_Contact dbContact;
    public DB_Outer_Contact dbOuterContact;
    public DB_Chat dbChat;
    public DB_Sticker dbSticker;
    public DB_User dbUser;
    public DB_Group dbGroup;
    public BeliBayarDbHelper dbBeliBayar;
    public DbBeliBayarFavQuery dbBeliBayarFavQuery;
    public DB_User_Broadcast dbUserBroadcast;

    private GroupIQ_Update groupUpdate;
    private GroupIQ_SetAdmin groupSetAdmin;
    private GroupIQ_Kick groupKick;
    private GroupIQ_Add groupAddUser;
    private GroupIQ_Leave groupIQLeave;

    private GroupIQ_GetGroupInfo groupIQ_getGroupInfo;
    private GroupDetail groupDetail;

    /**
     * Replaced by a new AppController each time initInstance runs, which happens once per
     * onCreate.
     */
    public static AppController appController;

    /**
     * Decoded from drawable resources once in initInstance and shared through these static fields,
     * so every reader gets the same Bitmap objects.
     */
    public static Bitmap ICON_PROFILE;
    public static Bitmap ICON_NGOBROL;

    //group
    private Update update ;
    private Handler handlerGroupListener;
    private Runnable taskUpdateMemberList;

    /**
     * Only setCurrentActivity changes this and App never clears it, so it keeps the last activity
     * a caller registered until another call replaces it or passes null.
     */
    private Activity currentActivity;
    private boolean isActive;

    public boolean isInstanceValidToDestroy;

    //profile
    private boolean onFetchingProfile = false;

    public Handler handler;
    public Handler handlerIDLE;
    private boolean isIDLE = false;

    public CloudListener cloudListener;
    public Pref pref;
    private NgobrolChatApi ngobrolChatApi;

    /**
     * Null until onCreate assigns the instance.
     */
    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initInstance runs before the static context is assigned, so anything it constructs that
        // calls App.getContext() during construction sees null.
        initInstance();
        context =  this;
        isInstanceValidToDestroy = true;
        // Crash reporting is started last, after all other setup has completed.
        Fabric.with(this, new Crashlytics());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load
        // when initInstance constructs its objects.
        MultiDex.install(this);
    }

    protected PassGenerator passGenerator;

    private void initInstance() {
        dbContact = new DB_Contact(this);
        dbOuterContact = new DB_Outer_Contact(this);
        dbChat = new DB_Chat(this);
        dbUser = new DB_User(this);
        dbGroup = new DB_Group(this);
        dbSticker = new DB_Sticker(this);
        dbBeliBayar = new BeliBayarDbHelper(this);
        dbBeliBayarFavQuery = new DbBeliBayarFavQuery(this);
        dbUserBroadcast = new DB_User_Broadcast(this);
        // Created without a looper argument, so it binds to the calling thread's looper; onCreate
        // runs on the main thread, so work posted here runs on the main thread.
        handler =  new Handler();
        pref = new Pref(this);

        ICON_PROFILE = BitmapFactory.decodeResource (getResources(), R.drawable.ic_profile);
        ICON_NGOBROL = BitmapFactory.decodeResource(getResources(), R.drawable.ava_ngobrol_official);

        cloudListener = new CloudListener(this);

        groupIQ_getGroupInfo= new GroupIQ_GetGroupInfo();
        groupIQLeave = new GroupIQ_Leave();
        groupDetail = new GroupDetail();
        groupUpdate= new GroupIQ_Update();
        groupSetAdmin= new GroupIQ_SetAdmin();
        groupKick=new GroupIQ_Kick();
        groupAddUser=new GroupIQ_Add();

        FirebaseApp.initializeApp(this);

        appController = new AppController(this);
        update = new Update(this);
        passGenerator = new PassGenerator();
        // Bound explicitly to the main looper, so work posted through it, such as
        // taskUpdateMemberList, runs on the UI thread.
        handlerGroupListener = new Handler(Looper.getMainLooper());
        taskUpdateMemberList = new Runnable() {
            @Override
            public void run() {
                // The current activity is read when the task runs, not when it is created, so the
                // task does nothing if a screen other than Act_GroupDetail is current at that
                // moment.
                final Activity act = App.getContext().getCurrentActivity();
                if(act instanceof Act_GroupDetail) {
                    ((Act_GroupDetail)act).updateMemberList();
                }
            }
        };
        ngobrolChatApi = new NgobrolChatApi();
    }

    public void resetShopVersion() {
        // Each of the six stored shop version strings is overwritten with "0.0.0". ShopPreference
        // is obtained with the static context, so this relies on onCreate having run.
        ShopPreference.getInstance(context).setBannersVersion("0.0.0");
        ShopPreference.getInstance(context).setCategoriesVersion("0.0.0");
        ShopPreference.getInstance(context).setSubCategoriesVersion("0.0.0");
        ShopPreference.getInstance(context).setProductVersion("0.0.0");
        ShopPreference.getInstance(context).setProviderVersion("0.0.0");
        ShopPreference.getInstance(context).setPrefixVersion("0.0.0");
    }

    public CloudListener getCloudInstance() {
        return cloudListener;
    }

    //group
    public GroupIQ_GetGroupInfo getGroupIQ_getGroupInfo() {
        // initInstance already creates every group handler, and these private fields are never set
        // back to null here, so the lazy branches in these getters only take effect if one is
        // called before onCreate.
        if (groupIQ_getGroupInfo == null) {
            groupIQ_getGroupInfo = new GroupIQ_GetGroupInfo();
        }
        return groupIQ_getGroupInfo;
    }

    public GroupIQ_Leave getGroupIQLeave() {
        if (groupIQLeave == null) {
            groupIQLeave = new GroupIQ_Leave();
        }
        return groupIQLeave;
    }

    public GroupDetail getGroupDetail() {
        if (groupDetail == null) {
            groupDetail = new GroupDetail();
        }
        return groupDetail;
    }

    public GroupIQ_Update getGroupUpdate() {
        if (groupUpdate == null) {
            groupUpdate = new GroupIQ_Update();
        }
        return groupUpdate;
    }

    public GroupIQ_SetAdmin getGroupSetAdmin() {
        if (groupSetAdmin == null) {
            groupSetAdmin = new GroupIQ_SetAdmin();
        }
        return groupSetAdmin;
    }

    public GroupIQ_Kick getGroupKick() {
        if (groupKick == null) {
            groupKick = new GroupIQ_Kick();
        }
        return groupKick;
    }

    public GroupIQ_Add getGroupAddUser() {
        if (groupAddUser == null) {
            groupAddUser=new GroupIQ_Add();
        }
        return groupAddUser;
    }

    public static Date correctionDate(int min, Date currentTime) {
        // min is converted to milliseconds as a long (60000L), so large minute counts don't
        // overflow int. For example, min = 5 adds 300000 ms, and min = -30 moves the time back
        // half an hour. currentTime must be non-null.
        long curTimeInMs = currentTime.getTime();
        Date afterAdding = new Date(curTimeInMs + (min * 60000L));
        return afterAdding;
    }

    public boolean isIDLE() {
        return isIDLE;
    }

    public void setIDLE(boolean IDLE) {
        isIDLE = IDLE;
    }

    public Update getUpdate(){
        return update;
    }

    public boolean getActive(){
        return isActive;
    }

    public void setActive(boolean active){
        isActive = active;
        // Only a switch to active triggers this: if Act_Home has an instance whose chat-head
        // service is bound, that binding is released. Setting false changes just the flag.
        if(active && Act_Home.getInstance() != null && Act_Home.getInstance().isChatHeadServiceBounded){
            Act_Home.getInstance().unbindFloatingWidgetService();
        }
    }

    public PassGenerator getPassGenerator() {
        // setPassGenerator can store null, so this getter recreates the generator on demand rather
        // than returning null.
        if (passGenerator == null) {
            passGenerator = new PassGenerator();
        }
        return passGenerator;
    }

    public void setPassGenerator(PassGenerator passGenerator) {
        this.passGenerator = passGenerator;
    }

    public Handler getHandlerGroupListener() {
        if(handlerGroupListener == null){
            handlerGroupListener = new Handler(Looper.getMainLooper());
        }
        return handlerGroupListener;
    }

    public Runnable getTaskUpdateMemberList() {
        return taskUpdateMemberList;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isOnFetchingProfile() {
        return onFetchingProfile;
    }

    public void setOnFetchingProfile(boolean onFetchingProfile) {
        this.onFetchingProfile = onFetchingProfile;
    }

    public NgobrolChatApi getNgobrolChatApi() {
        // Unlike the other getters, a null field yields a fresh NgobrolChatApi on every call
        // without storing it, so repeated calls after setNgobrolChatApi(null) return different
        // objects.
        return ngobrolChatApi == null? new NgobrolChatApi():ngobrolChatApi;
    }

    public void setNgobrolChatApi(NgobrolChatApi ngobrolChatApi) {
        this.ngobrolChatApi = ngobrolChatApi;
    }

    public int getScreenWidth(Context context) {
        // Uses the WindowManager from the static application context and returns the default
        // display's width in pixels, as reported by Display.getSize.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
}
