/*
 * Runs the matching screen. It builds one WebRTC factory, one camera video source (front-facing if
 * possible), one audio source and a single STUN entry. It hands them to an endless pager of
 * CallingFragment pages through the CallingFragmentListener getters, so every page reads these
 * shared objects instead of making its own. Selecting a page releases the page just before it and
 * starts a session on the selected one. The remote user name reported by one page is kept here for
 * the next. onCreate must run initRTC before initMediaSource, because the sources come from the
 * factory, and onDestroy disposes everything in reverse.
 */
package com.dortanex.livevideocall.MainModual;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.dortanex.livevideocall.R;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.AudioSource;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

public class MatchingActivity extends AppCompatActivity implements CallingFragment.CallingFragmentListener
{
    /**
     * Shared with PreviewActivity, which starts its own capture with the same size and rate.
     */
    public static final int PREVIEW_WIDTH = 1024;
    public static final int PREVIEW_HEIGHT = 720;
    public static final int PREVIEW_FPS = 30;

    private final String TAG = MatchingActivity.class.getSimpleName();

    /**
     * The one EGL context whose base context backs both codec factories and is handed to pages
     * through getEGLBase; it is released last in onDestroy.
     */
    private EglBase rootEglBase;


    private PeerConnectionFactory peerConnectionFactory;
    /**
     * Filled once by setIceServers, and the same list instance is returned to every page.
     */
    private List<PeerConnection.IceServer> peerIceServers = new ArrayList<>();

    private VideoCapturer videoCapturer;
    private VideoSource videoSource;

    private AudioSource audioSource;

    private String userName;
    private String userGender;
    /**
     * Starts as an empty string, not null, so getLastRemoteUser has a value to return before any
     * page reports a peer.
     */
    private String lastConnectedUser="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matching);

        // Both extras are copied into each page's arguments in getItem; getStringExtra gives null
        // if the launching intent lacks one.
        userName=getIntent().getStringExtra("userName");
        userGender=getIntent().getStringExtra("userGnder");

        CallingSwipePager callingSwipePager = findViewById(R.id.match_preview_viewpager);

        initRTC();
        // Returning here also skips the ICE list and all pager setup, so no page is ever created.
        if(!initMediaSource())
        {
            Toast.makeText(this, "Can't initiate media source (Camera/Mic)", Toast.LENGTH_LONG).show();
            return;
        }
        setIceServers();

        // Keeps one page on each side of the current one built, so the next page already exists
        // when the user swipes to it.
        callingSwipePager.setOffscreenPageLimit(1);
        CallingPagerAdapter adapter = new CallingPagerAdapter(getSupportFragmentManager(), this);
        callingSwipePager.setAdapter(adapter);
        callingSwipePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {
            }

            @Override
            public void onPageSelected(int i)
            {
                // Page 0 has no predecessor. For i = 3, page 2 is released. The null check covers
                // a predecessor that is no longer registered.
                if(i>0)
                {
                    CallingFragment fragmentToRemove = (CallingFragment) adapter.getRegisteredFragment(i-1);
                    if(fragmentToRemove!=null)
                        fragmentToRemove.release();
                }
                // Page i is already built, by getItem or restored, and registered by
                // instantiateItem.
                CallingFragment fragmentToShow = (CallingFragment) adapter.getRegisteredFragment(i);
                fragmentToShow.startSession();

            }

            @Override
            public void onPageScrollStateChanged(int i)
            {
            }
        });
    }

    /**
     * The global initialize must come before the factory is constructed. The EGL context created
     * here serves the codecs and every page.
     */
    private void initRTC()
    {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this)
                .setEnableVideoHwAcceleration(true)
                .createInitializationOptions());
        rootEglBase = EglBase.create();

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // Encoder and decoder factories are tied to rootEglBase's context; the two flags are named
        // in the inline comments.
        DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(),  /* enableIntelVp8Encoder */true,  /* enableH264HighProfile */true);
        DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());

        peerConnectionFactory = new PeerConnectionFactory(options, defaultVideoEncoderFactory, defaultVideoDecoderFactory);
    }

    /**
     * Returns false if no camera yields a capturer or the audio source is null. Capture has
     * already started when the audio check runs, and onDestroy stops it either way.
     */
    private boolean initMediaSource()
    {
        videoCapturer = createCameraCapturer(new Camera1Enumerator(false));
        if(videoCapturer == null)
        {
            Log.d(TAG, "Camera capturer is null");
            return false;
        }
        videoSource = peerConnectionFactory.createVideoSource(videoCapturer);

        // 1024x720 at 30 fps, the same constants PreviewActivity uses.
        videoCapturer.startCapture(PREVIEW_WIDTH, PREVIEW_HEIGHT, PREVIEW_FPS);

        audioSource = peerConnectionFactory.createAudioSource(new MediaConstraints());
        if(audioSource == null)
        {
            Log.d(TAG, "Audio capturer is null");
            return false;
        }
        return true;
    }

    private void setIceServers()
    {
        // Only one STUN entry is added, so pages get a one-element list.
        PeerConnection.IceServer stunServer = PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer();
        peerIceServers.add(stunServer);
    }

    /**
     * Builds CallingFragment pages on demand and keeps a position-to-fragment map so the
     * page-change listener can reach live pages.
     */
    public class CallingPagerAdapter extends FragmentPagerAdapter
    {
        private CallingFragment.CallingFragmentListener fragmentListener;
        /**
         * Holds only pages that currently exist: entries are put in getItem and instantiateItem
         * and removed in destroyItem.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        private CallingPagerAdapter(FragmentManager fm, CallingFragment.CallingFragmentListener fragmentListener)
        {

            super(fm);
            this.fragmentListener = fragmentListener;
        }

        @Override
        public Fragment getItem(int i)
        {
            CallingFragment callingFragment = new CallingFragment();
            callingFragment.setListener(fragmentListener);
            Bundle args = new Bundle();
            // Only position 0 gets true.
            args.putBoolean(CallingFragment.IS_FIRST_PAGE, i == 0);
            args.putString(CallingFragment.USER_NAME,userName);
            args.putString(CallingFragment.USER_GENDER,userGender);
            callingFragment.setArguments(args);

            // getItem is called only when the FragmentManager has no fragment for the position;
            // instantiateItem registers the restored ones too.
            registeredFragments.put(i, callingFragment);

            return callingFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the fragment outright rather than detaching it as the base
            // FragmentPagerAdapter does, so pages swiped out of range don't pile up in the
            // FragmentManager. A null manager means the fragment is no longer attached, and the
            // registry entry is dropped in both cases.
            Fragment item = (Fragment) object;
            FragmentManager manager = item.getFragmentManager();
            if(manager!=null)
            {
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove(item);
                trans.commit();
            }
            registeredFragments.remove(position);
        }

        @Override
        public int getCount()
        {
            // Integer.MAX_VALUE makes the pager effectively endless: the user can keep swiping
            // onto newly built pages.
            return Integer.MAX_VALUE;
        }


        /**
         * Returns null for any position not currently instantiated.
         */
        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }

    /**
     * Fragments restored after a recreation are not built by getItem, so they get the listener
     * here.
     */
    @Override
    public void onAttachFragment(Fragment fragment)
    {
        super.onAttachFragment(fragment);
        if(fragment instanceof CallingFragment)
            ((CallingFragment) fragment).setListener(this);
    }

    @Override
    public PeerConnectionFactory getConnectionFactory()
    {
        // This getter and the ones below return the activity's single shared instances, not
        // copies; onDestroy disposes them, so pages must not outlive the activity holding them.
        return peerConnectionFactory;
    }

    @Override
    public EglBase getEGLBase()
    {
        return rootEglBase;
    }

    @Override
    public List<PeerConnection.IceServer> getIceServers()
    {
        return peerIceServers;
    }

    @Override
    public VideoSource getVideoSource()
    {
        return videoSource;
    }

    @Override
    public AudioSource getAudioSource()
    {
        return audioSource;
    }

    @Override
    public void setRemoteUserName(String remoteUserName)
    {
        // The value survives page changes, so the next page can read it through getLastRemoteUser.
        lastConnectedUser = remoteUserName;
    }

    @Override
    public String getLastRemoteUser()
    {
        return lastConnectedUser;
    }

    @Override
    public void onDestroy()
    {
        // Teardown order: capturer first so no frames reach the sources, then sources, then the
        // factory that created them, then the EGL context.
        super.onDestroy();

        if(videoCapturer!=null)
        {
            try {
                // If stopCapture throws InterruptedException, dispose and the nulling are skipped,
                // but the sources, factory and EGL context below are still released.
                videoCapturer.stopCapture();
                videoCapturer.dispose();
                videoCapturer = null;
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(videoSource!=null)
            videoSource.dispose();
        if(audioSource!=null)
            audioSource.dispose();
        if(peerConnectionFactory!=null)
            peerConnectionFactory.dispose();
        if(rootEglBase!=null)
            rootEglBase.release();
    }

    /**
     * The empty body swallows the back key, so this screen can't be left with it.
     */
    @Override
    public void onBackPressed()
    {

    }

    /**
     * Makes two passes. The first returns the first front-facing device that yields a capturer;
     * the second tries the other devices the same way. It returns null if none works, including
     * when there are no devices. PreviewActivity also uses it.
     */
    public static VideoCapturer createCameraCapturer(CameraEnumerator enumerator)
    {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Logging.d("createCameraCapturer", "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d("createCameraCapturer", "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Logging.d("createCameraCapturer", "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d("createCameraCapturer", "Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }
}
