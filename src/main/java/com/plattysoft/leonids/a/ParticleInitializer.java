package com.plattysoft.leonids.a;

import com.plattysoft.leonids.Particle;

import java.util.Random;

/**
 * A particle initializer modifies the state of a particle when it is emitted (i.e the get
 * velocity)
 */
public interface ParticleInitializer {

    /**
     * This method will be called when the particle is activated, it is used to set the initial
     * state of the particle.
     * @param particle the particle
     * @param r a random number generator
     */
    void initialize (Particle particle, Random r);
}
