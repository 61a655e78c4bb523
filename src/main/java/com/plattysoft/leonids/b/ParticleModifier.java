package com.plattysoft.leonids.b;

import com.plattysoft.leonids.Particle;

/**
 * An abstract particle modifier, it allows also some modifiers on the particles, that are parameter dependent,
 * such as the rotation speed or the speed in one direction
 */
public interface ParticleModifier {

    /**
     * This will modify the passed particle based on the miliseconds param
     * @param p The particle to modify
     * @param miliseconds the number of milliseconds since start
     */
    void apply (Particle p, long miliseconds);
}
