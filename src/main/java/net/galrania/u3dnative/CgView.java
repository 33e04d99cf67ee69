/*
 * SurfaceView that plays the asset CG/1loop.MP4 on top of the activity and removes itself when
 * playback is over. The constructor registers the view as its own surface callback, touch
 * listener, and prepared and completion listener. surfaceCreated binds the player to the surface,
 * opens the asset and prepares it, after which onPrepared starts playback. Completion, a touch
 * release or a load failure all end in dispose. dispose sets
 * BilinLocalUtil4AndroidImpl.cgFinishFlag to "finished", detaches the view and releases the
 * player.
 */
package net.galrania.u3dnative;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 专注于播放CG动画视频相关的类
 *
 */
public class CgView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, 
	MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private static final String TAG = "CgView";
	private MediaPlayer mediaPlayer;
	private Activity fatherActivity;
	
	public CgView(Activity context) {
		super(context);
		
		Log.i(TAG, "初始化cg播放界面");
		
		fatherActivity=context;
		
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		
		super.setOnTouchListener(this);
		
		mediaPlayer = new MediaPlayer();
		// 设置播放时打开屏幕
		mediaPlayer.setScreenOnWhilePlaying(true); 
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	
	
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
		
		try {
			// openFd only works for assets stored uncompressed in the APK; a compressed video
			// throws here and goes through dispose.
			AssetFileDescriptor afd = fatherActivity.getAssets().openFd("CG/" + "1loop.MP4");
			Log.i(TAG, "准备播放视频：" + afd);
			mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			// prepare runs synchronously, so onPrepared follows this call and starts playback.
			mediaPlayer.prepare();
		} catch (Throwable e) {
			e.printStackTrace();
			// a CG that cannot play ends at once, so the game goes on
			dispose();
		}
	}



	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i(TAG, "设置cg播放界面:surfaceChanged"
		   + "|format=" + format
	       + ",width=" + width
	       + ",height=" + height);
	   
		 // This relies on the view already having a parent, because getLayoutParams is only set
		 // once the view has been added to one.
		 ViewGroup.LayoutParams lp = getLayoutParams();
	     lp.width = width;
	     lp.height = height;
	     setLayoutParams(lp);
	     mediaPlayer.setDisplay(holder);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "界面销毁：surfaceDestroyed");
		
		// The null check covers the case where dispose has already released and cleared the
		// player.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}
	
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG, "视频播放结束了：" 
				+ mp.getCurrentPosition() 
				+ "@"
				+ mp.getDuration());
		
		dispose();
	}
	
	public void onPrepared(MediaPlayer mp) {
		Log.i(TAG, "视频开始播放：" 
				+ mp.getCurrentPosition() 
				+ "@"
				+ mp.getDuration());
		mediaPlayer.start();
	}

	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
        
		if (action == MotionEvent.ACTION_UP) {
            stop();
        }
        
        // Returning true consumes every touch, so the presses do not reach views underneath while
        // the CG is showing.
        return true;
	}
	
	private void stop(){
		mediaPlayer.stop();
		
		dispose();
	}
	
	private void dispose(){
		// 把自己从界面上脱离
		BilinLocalUtil4AndroidImpl.cgFinishFlag="finished";
		ViewGroup vg = (ViewGroup)fatherActivity.getWindow().getDecorView();
		vg.removeView(this);
		 
		mediaPlayer.release();
		// Cleared so that later null checks, such as the one in surfaceDestroyed, skip the
		// released player.
		mediaPlayer=null;
	}
	
	

	
}
