/*
 * Builds a settings panel for a video player from the show_more_view layout and keeps it in step
 * with playback state. The constructor inflates the layout and gives the close button its click
 * handler. bind then reads an AliyunShowMoreValue and the shared PlayerConfig, sets the volume,
 * brightness, speed, scale, loop, decoder and player-engine controls, and only afterwards attaches
 * the group and seek bar listeners. User choices go out through onCheckedChanged to
 * MoreViewCheckedListener. Seek bar dragging goes to ShowMoreDisplayListener, brightness progress
 * to LightSeekListener and scroll-view presses to TouchDownListener, while the volume bar writes
 * the music stream volume directly.
 */
package app.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalretec.videoplayer.response.AliyunShowMoreValue;

import config.PlayerConfig;
import player.PlaySpeed;
import com.taldazo.note18.R;

/**
 * Acts as the OnCheckedChangeListener of all five radio groups, so onCheckedChanged tells them
 * apart by comparing its group argument against the fields.
 */
public class MoreView extends LinearLayout implements RadioGroup.OnCheckedChangeListener {
    public RadioButton firstDecoderButton;
    public LightSeekListener lightSeekListener;
    public TouchDownListener touchDownListener;
    public MoreViewCheckedListener checkedListener;
    public RadioButton secondDecoderButton;
    public ShowMoreDisplayListener displayListener;
    public RadioGroup playerGroup;
    public ScrollView scrollView;
    public TextView scaleTitle;
    public RadioGroup scaleGroup;
    public RadioGroup decoderGroup;
    public RadioGroup loopGroup;
    public RadioGroup speedGroup;
    public SeekBar brightnessBar;
    public SeekBar volumeBar;
    public TextView closeView;
    public TextView switchTitle;
    /**
     * Copied from the bound value in bind; the value 3 hides the scale controls and shows the
     * close button.
     */
    public int playerModel;

    /**
     * Assigned in the constructor before init runs, because bind and the volume bar listener both
     * use it.
     */
    public final AudioManager audioManager;
    /**
     * Read once at construction; bind uses it as the volume bar maximum, so bar progress counts
     * music stream volume steps and can be passed straight to setStreamVolume.
     */
    public final int maxVolume;

    public MoreView(Context context) {
        super(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        init(context);
    }

    /**
     * Looks up every child the other methods use; a missing id leaves a null field that fails
     * later in bind or bindListeners. Only the close button gets its handler here, so it works
     * before any bind call, while the other controls wait for bindListeners.
     */
    public final void bindViews(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        brightnessBar = (SeekBar) view.findViewById(R.id.brightness_seek_bar);
        volumeBar = (SeekBar) view.findViewById(R.id.volume_seek_bar);
        speedGroup = (RadioGroup) MoreView.this.findViewById(R.id.speed_group);
        loopGroup = (RadioGroup) view.findViewById(R.id.loop_group);
        scaleGroup = (RadioGroup) view.findViewById(R.id.scale_group);
        decoderGroup = (RadioGroup) view.findViewById(R.id.decoder_group);
        firstDecoderButton = (RadioButton) view.findViewById(R.id.decoder_first);
        secondDecoderButton = (RadioButton) view.findViewById(R.id.decoder_second);
        playerGroup = (RadioGroup) view.findViewById(R.id.player_group);
        switchTitle = (TextView) view.findViewById(R.id.decoder_title);
        closeView = view.findViewById(R.id.close_view);
        scaleTitle = view.findViewById(R.id.scale_title);


        closeView.setOnClickListener(v -> {
            if (MoreView.this.checkedListener != null) {
                MoreView.this.checkedListener.onBackClicked();
            }
        });
    }

    public final void init(Context context) {
        // Inflating with attachToRoot true adds the layout's children to this view, so the
        // returned view is this layout itself and the lookups in bindViews search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.show_more_view, this, true);
        bindViews(view);
    }

    /**
     * Runs at the end of every bind; each set call replaces the previous listener on that widget,
     * so repeated binds do not stack handlers.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bindListeners() {
        speedGroup.setOnCheckedChangeListener(this);
        loopGroup.setOnCheckedChangeListener(this);
        scaleGroup.setOnCheckedChangeListener(this);
        decoderGroup.setOnCheckedChangeListener(this);
        playerGroup.setOnCheckedChangeListener(this);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (MoreView.this.lightSeekListener != null) {
                    MoreView.this.lightSeekListener.onProgress(seekBar, progress, fromUser);
                }
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (MoreView.this.displayListener != null) {
                    MoreView.this.displayListener.onStartTracking();
                }
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (MoreView.this.displayListener != null) {
                    MoreView.this.displayListener.onStopTracking();
                }
            }
        });
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is applied whether or not the user moved the bar, so the setProgress
                // calls in bind and setVoiceVolume also set the stream volume; FLAG_PLAY_SOUND
                // asks the system to play its feedback sound with each change.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (MoreView.this.displayListener != null) {
                    MoreView.this.displayListener.onStartTracking();
                }
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (MoreView.this.displayListener != null) {
                    MoreView.this.displayListener.onStopTracking();
                }
            }
        });
        scrollView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (MoreView.this.touchDownListener != null) {
                    MoreView.this.touchDownListener.onTouchDown();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (MoreView.this.touchDownListener != null) {
                    MoreView.this.touchDownListener.onTouchUp();
                }
            }
            // Returning false leaves the event unconsumed, so the scroll view still scrolls after
            // the listener hears of the press or release.
            return false;
        });
    }

    /**
     * Controls are set before bindListeners runs, so on the first call the programmatic checks
     * below reach no listener. On later calls the listeners from the earlier call are still
     * attached, and each check or setChecked that changes a selection is reported to
     * checkedListener.
     */
    public void bind(AliyunShowMoreValue showMoreValue) {
        // Resets this layout's own scroll offset, and does so before the null check.
        scrollTo(0, 0);
        if (showMoreValue == null) {
            return;
        }
        playerModel = showMoreValue.getPlayerModel();
        if (playerModel == 3) {
            closeView.setVisibility(VISIBLE);
        } else {
            closeView.setVisibility(GONE);
        }

        int currentVoiceVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The maximum is set before the progress so that the current volume is not clamped to an
        // older maximum.
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(currentVoiceVolume);
        // Once listeners are attached, this passes through the brightness bar listener to
        // lightSeekListener with fromUser false.
        brightnessBar.setProgress(showMoreValue.getScreenBrightness());

        // Exact float comparisons with the PlaySpeed values pick the child index. For example, a
        // rate equal to PlaySpeed.OneHalf gives 3, and a rate matching none of the five gives 5,
        // so speedGroup needs at least six children in that order.
        float rate = showMoreValue.getSpeed();
        int sub = 0;
        if (rate == PlaySpeed.Half.getValue()) {
            sub = 0;
        } else if (rate == PlaySpeed.One.getValue()) {
            sub = 1;
        } else if (rate == PlaySpeed.OneQuartern.getValue()) {
            sub = 2;
        } else if (rate == PlaySpeed.OneHalf.getValue()) {
            sub = 3;
        } else if (rate == PlaySpeed.Twice.getValue()) {
            sub = 4;
        } else {
            sub = 5;
        }
        speedGroup.check(speedGroup.getChildAt(sub).getId());

        // Scale modes 11, 12 and 13 map to children 0 to 2 and any other value to child 3; the
        // check is applied only when the group is shown.
        int scaleMode = showMoreValue.getScaleMode();
        int scaleIndex = 0;
        if (scaleMode == 11) {
            scaleIndex = 0;
        } else if (scaleMode == 12) {
            scaleIndex = 1;
        } else if (scaleMode == 13) {
            scaleIndex = 2;
        } else {
            scaleIndex = 3;
        }


        if (playerModel == 3) {
            scaleGroup.setVisibility(View.GONE);
            scaleTitle.setVisibility(View.GONE);
        } else {
            scaleTitle.setVisibility(View.VISIBLE);
            scaleGroup.setVisibility(View.VISIBLE);
            scaleGroup.check(scaleGroup.getChildAt(scaleIndex).getId());
        }
        // Looping checks the first child of loopGroup and anything else checks the second.
        int loopIndex = 0;
        if (showMoreValue.isLoop()) {
            loopIndex = 0;
        } else {
            loopIndex = 1;
        }
        loopGroup.check(loopGroup.getChildAt(loopIndex).getId());
        PlayerConfig playerConfig = PlayerConfig.Companion.getInstance();

        // Decoder type 2 hides the decoder choice. Otherwise hardware decoding checks the first
        // button and software the second, which matches onCheckedChanged reporting hardware for
        // decoder_first.
        if (playerConfig.getDecoderType() == 2) {
            decoderGroup.setVisibility(View.GONE);
            switchTitle.setVisibility(View.GONE);
        } else {
            switchTitle.setVisibility(View.VISIBLE);
            decoderGroup.setVisibility(View.VISIBLE);
            if (playerConfig.isHardwareDecode()) {
                firstDecoderButton.setChecked(true);
            } else {
                secondDecoderButton.setChecked(true);
            }
        }
        // Counts visible player buttons, starting from all three and decreased once per button
        // hidden. A button is hidden below only if still visible, so one already hidden by the
        // config is not counted twice. Example: native disabled in the config and user engine 1
        // with hideOtherPlayer gives 3, then 2 for native, then 1 for ffmpeg.
        int enableCount = 3;
        int currentPlayerType = showMoreValue.getCurrentPlayerType();
        int playerEngine = showMoreValue.getUserSpecifiedPlayerType();
        boolean hideOtherPlayer = showMoreValue.isHideOtherPlayers();

        RadioButton native_player = (RadioButton) playerGroup.findViewById(R.id.player_native);
        RadioButton ijk_player = (RadioButton) playerGroup.findViewById(R.id.player_ijk);
        RadioButton ffmpeg_player = (RadioButton) playerGroup.findViewById(R.id.player_ffmpeg);
        if (!playerConfig.isNativePlayerEnabled()) {
            native_player.setVisibility(View.GONE);
            enableCount--;
        } else {
            native_player.setVisibility(View.VISIBLE);
        }
        if (!playerConfig.isIjkPlayerEnabled()) {
            ijk_player.setVisibility(View.GONE);
            enableCount--;
        } else {
            ijk_player.setVisibility(VISIBLE);
        }
        // The ffmpeg button has no config switch; only hideOtherPlayer hides it.
        ffmpeg_player.setVisibility(VISIBLE);
        // The user-specified engine picks the preferred button: 0 prefers native, then ijk, then
        // ffmpeg; 1 prefers ijk, then native, then ffmpeg; any other value prefers ffmpeg, then
        // native, then ijk. With hideOtherPlayer the other two buttons are hidden before the
        // choice.
        if (playerEngine == 0) {
            if (hideOtherPlayer) {
                if (ijk_player.getVisibility() == VISIBLE) {
                    ijk_player.setVisibility(View.GONE);
                    enableCount--;
                }
                if (ffmpeg_player.getVisibility() == VISIBLE) {
                    ffmpeg_player.setVisibility(View.GONE);
                    enableCount--;
                }
            }
            if (native_player.getVisibility() == VISIBLE) {
                native_player.setChecked(true);
            } else if (ijk_player.getVisibility() == VISIBLE) {
                ijk_player.setChecked(true);
            } else {
                ffmpeg_player.setChecked(true);
            }
        } else if (playerEngine == 1) {
            if (hideOtherPlayer) {
                if (native_player.getVisibility() == VISIBLE) {
                    native_player.setVisibility(View.GONE);
                    enableCount--;
                }
                if (ffmpeg_player.getVisibility() == VISIBLE) {
                    ffmpeg_player.setVisibility(View.GONE);
                    enableCount--;
                }
            }
            if (ijk_player.getVisibility() == VISIBLE) {
                ijk_player.setChecked(true);
            } else if (native_player.getVisibility() == VISIBLE) {
                native_player.setChecked(true);
            } else {
                ffmpeg_player.setChecked(true);
            }
        } else {
            if (hideOtherPlayer) {
                if (native_player.getVisibility() == VISIBLE) {
                    native_player.setVisibility(View.GONE);
                    enableCount--;
                }
                if (ijk_player.getVisibility() == VISIBLE) {
                    ijk_player.setVisibility(View.GONE);
                    enableCount--;
                }
            }
            if (ffmpeg_player.getVisibility() == VISIBLE) {
                ffmpeg_player.setChecked(true);
            } else if (native_player.getVisibility() == VISIBLE) {
                native_player.setChecked(true);
            } else {
                ijk_player.setChecked(true);
            }
        }


        // The engine actually in use overrides that choice, but only when its button is visible;
        // otherwise the selection above stays. Codes 0, 1 and anything else match the 0, 1 and 2
        // reported by onCheckedChanged.
        if (currentPlayerType == 0) {
            if (native_player.getVisibility() == VISIBLE) {
                native_player.setChecked(true);
            }
        } else if (currentPlayerType == 1) {
            if (ijk_player.getVisibility() == VISIBLE) {
                ijk_player.setChecked(true);
            }
        } else {
            if (ffmpeg_player.getVisibility() == VISIBLE) {
                ffmpeg_player.setChecked(true);
            }
        }

        Log.e("ShowMoreView", "playerCount: " + enableCount);
        // The weight sum equals the number of visible buttons, for example 2 when one button is
        // hidden.
        playerGroup.setWeightSum(enableCount);

        bindListeners();
    }


    /**
     * Nothing is reported while checkedListener is null. Each group's selected id is turned into a
     * value: speed ids into PlaySpeed constants through indexes 0 to 5, scale ids into mode
     * numbers, loop and decoder ids into booleans, and player ids into engine codes.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int radioId) {
        int sub = 0;
        if (this.checkedListener != null) {
            RadioGroup radioGroup = this.speedGroup;
            if (group == radioGroup) {
                if (radioId == R.id.speed_half) {
                    sub = 0;
                } else if (radioId == R.id.speed_one) {
                    sub = 1;
                } else if (radioId == R.id.speed_one_quarter) {
                    sub = 2;
                } else if (radioId == R.id.speed_one_half) {
                    sub = 3;
                } else if (radioId == R.id.speed_twice) {
                    sub = 4;
                } else {
                    sub = 5;
                }

                // Index 5, reached by any id other than the five named speed ids, is reported as
                // PlaySpeed.Third.
                this.checkedListener.onSpeedChanged(sub == 0 ? PlaySpeed.Half
                        : sub == 1 ? PlaySpeed.One
                        : sub == 2 ? PlaySpeed.OneQuartern
                        : sub == 3 ? PlaySpeed.OneHalf
                        : sub == 4 ? PlaySpeed.Twice
                        : PlaySpeed.Third);
            } else if (group == this.scaleGroup) {
                // The scale ids give 10, 12 and 13, and any other id gives 11.
                if (radioId == R.id.scale_mode_10) {
                    sub = 10;
                } else if (radioId == R.id.scale_mode_12) {
                    sub = 12;
                } else if (radioId == R.id.scale_mode_13) {
                    sub = 13;
                } else {
                    sub = 11;
                }
                this.checkedListener.onScaleModeChanged(sub);
            } else {
                RadioGroup radioGroup2 = this.loopGroup;
                if (group == radioGroup2) {
                    this.checkedListener.onLoopChanged(radioId == R.id.loop_on);
                } else {
                    if (group == this.decoderGroup) {
                        this.checkedListener.onHardwareChanged(radioId == R.id.decoder_first);
                        return;
                    }
                    // Any id other than native or ijk, including the ffmpeg button, reports code
                    // 2.
                    if (group == this.playerGroup) {
                        if (radioId == R.id.player_native) {
                            sub = 0;
                        } else if (radioId == R.id.player_ijk) {
                            sub = 1;
                        } else {
                            sub = 2;
                        }

                        this.checkedListener.onPlayerTypeChanged(sub);
                    }
                }
            }
        }
    }

    /**
     * Setting the progress fires the bar's change listener, so once listeners are attached
     * lightSeekListener receives the value with fromUser false.
     */
    public void setBrightness(int brightness) {
        ProgressBar progressBar = this.brightnessBar;
        if (progressBar != null) {
            progressBar.setProgress(brightness);
        }
    }

    /**
     * Listeners are read when each event happens, so setting one before or after bind takes effect
     * either way; passing null silences that callback.
     */
    public void setOnLightSeekChangeListener(MoreView.LightSeekListener lightSeekListener) {
        this.lightSeekListener = lightSeekListener;
    }

    public void setOnMoreViewCheckedChangedListener(MoreView.MoreViewCheckedListener moreViewCheckedListener) {
        this.checkedListener = moreViewCheckedListener;

    }

    public void setOnShowMoreViewDisplayListener(MoreView.ShowMoreDisplayListener showMoreDisplayListener) {
        this.displayListener = showMoreDisplayListener;
    }

    public void setOnTouchDownListener(TouchDownListener touchDownListener) {
        this.touchDownListener = touchDownListener;
    }

    public void setVoiceVolume(float volume) {
        ProgressBar progressBar = this.volumeBar;
        if (progressBar != null) {
            // volume is scaled by the bar maximum, so 0.5 gives half of it. The change also reaches
            // the volume bar listener, which sets the stream volume.
            progressBar.setProgress((int) (volume * progressBar.getMax()));
        }
    }


    /**
     * Receives every brightness bar change, whether it comes from the user, bind or setBrightness.
     */
    public interface LightSeekListener {
        void onProgress(SeekBar seekBar, int progress, boolean fromUser);
    }


    /**
     * onBackClicked comes from the close button; the other callbacks come from the radio groups
     * through onCheckedChanged.
     */
    public interface MoreViewCheckedListener {
        void onBackClicked();

        void onHardwareChanged(boolean enabled);

        void onLoopChanged(boolean loop);

        /**
         * playerIndex is 0 for native, 1 for ijk and 2 for any other button.
         */
        void onPlayerTypeChanged(int playerIndex);

        void onScaleModeChanged(int mode);

        void onSpeedChanged(PlaySpeed playSpeed);
    }

    /**
     * Called when the user starts and stops dragging either the brightness bar or the volume bar.
     */
    public interface ShowMoreDisplayListener {
        void onStartTracking();

        void onStopTracking();
    }


    /**
     * Only press and release on the scroll view are reported; moves and other actions are not.
     */
    public interface TouchDownListener {
        void onTouchUp();

        void onTouchDown();
    }
}
