/*
 * Gives each emitted particle a random speed and direction and stores them as x and y velocity
 * components.
 */
package com.plattysoft.leonids.a;

import com.plattysoft.leonids.Particle;

import java.util.Random;

public class VelocityInitializer implements ParticleInitializer {

    private float minSpeed;
    private float maxSpeed;
    private int minAngle;
    private int maxAngle;

    public VelocityInitializer(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        super();
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;

        // Negative angles are shifted up by whole turns, e.g. -90 becomes 270, and a reversed pair
        // is swapped so the range runs from low to high.
        while (this.minAngle < 0) {
            this.minAngle += 360;
        }
        while (this.maxAngle < 0) {
            this.maxAngle += 360;
        }
        // Reverse them if they are on the wrong order
        if (this.minAngle > this.maxAngle) {
            int temp = this.minAngle;
            this.minAngle = this.maxAngle;
            this.maxAngle = temp;
        }
    }

    @Override
    public void initialize(Particle particle, Random r) {
        // Initialization of magnitude
        float speed = minSpeed + r.nextFloat() * (maxSpeed - minSpeed);

        // Direction
        int direction;
        if (maxAngle == minAngle) {
            direction = minAngle;
        } else {
            // nextInt excludes its bound, so a range of 0 to 360 yields directions 0 to 359.
            direction = r.nextInt(maxAngle - minAngle) + minAngle;
        }

        // Calculate the vector for the direction
        float angleInRads = (float) (direction * Math.PI / 180.0);

        // Degrees become a vector through cosine and sine; e.g. speed 2 at 90 degrees gives
        // velocityX near 0 and velocityY 2.
        particle.velocityX = (float) (speed * Math.cos(angleInRads));
        particle.velocityY = (float) (Math.sin(angleInRads) * speed);
    }

}
