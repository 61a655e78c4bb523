package com.plattysoft.leonids;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

/**
 * A particle that is used to animate an AnimationDrawable
 */
public class AnimatedParticle extends Particle {

    private AnimationDrawable animation;

    private int totalDuration;

    /**
     * Constructs a new Particle with the passed AnimationDrawable, this would also compute
     * the total duration of this drawable so it can be refreshed later
     *
     * @param animation the animation to play
     */
    public AnimatedParticle(AnimationDrawable animation) {
        super();
        this.animation = animation;
        // Shows the first frame until the first update. Every frame must be a BitmapDrawable or
        // this cast throws.
        this.bitmap = ((BitmapDrawable) this.animation.getFrame(0)).getBitmap();
        totalDuration = 0;
        // One full cycle in ms: three 100 ms frames give 300.
        for (int i = 0; i < this.animation.getNumberOfFrames(); i++) {
            totalDuration += this.animation.getDuration(i);
        }
    }

    @Override
    public boolean update(long miliseconds) {
        boolean res = super.update(miliseconds);
        if (res) {
            // Let's update the animation if still alive
            final long animPlayTime = miliseconds - this.startingMilisecond;
            long countTime = 0;
            long playTime = animPlayTime;
            // Past the end, a looping animation wraps around. With a 300 ms cycle, 750 ms of play
            // maps to 150 ms, which is the second frame.
            if (animPlayTime > totalDuration) {
                // A one-shot animation that is over ends the particle
                if (animation.isOneShot()) {
                    return false;
                }
                // Other case, lets use module to reuse the animation again
                playTime = animPlayTime % totalDuration;
            }
            // Find current drawable
            for (int i = 0; i < animation.getNumberOfFrames(); i++) {
                countTime += animation.getDuration(i);
                // Strict comparison: at exactly 100 ms with 100 ms frames, frame 1 is shown, not
                // frame 0.
                if (countTime > playTime) {
                    bitmap = ((BitmapDrawable) animation.getFrame(i)).getBitmap();
                    break;
                }
            }
        }
        return res;
    }
}
