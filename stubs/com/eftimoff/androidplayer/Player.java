// Stand-in for com.eftimoff.androidplayer.Player (the AndroidPlayer animation library), which no
// registry here serves. Plays property animations in steps: the actions added before a then() run
// together, and each step starts when the one before it has ended.
package com.eftimoff.androidplayer;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.eftimoff.androidplayer.actions.property.PropertyAction;

import java.util.ArrayList;
import java.util.List;

public class Player {

    private final List<List<PropertyAction>> steps = new ArrayList<List<PropertyAction>>();

    private Player() {
        steps.add(new ArrayList<PropertyAction>());
    }

    public static Player init() {
        return new Player();
    }

    /**
     * Adds the action to the current step.
     */
    public Player animate(PropertyAction action) {
        steps.get(steps.size() - 1).add(action);
        return this;
    }

    /**
     * Starts a new step, which waits for the current one.
     */
    public Player then() {
        steps.add(new ArrayList<PropertyAction>());
        return this;
    }

    public void play() {
        List<Animator> sequence = new ArrayList<Animator>();
        for (List<PropertyAction> step : steps) {
            List<Animator> together = new ArrayList<Animator>();
            for (PropertyAction action : step) {
                together.add(action.createAnimator());
            }
            AnimatorSet stepSet = new AnimatorSet();
            stepSet.playTogether(together);
            sequence.add(stepSet);
        }
        AnimatorSet player = new AnimatorSet();
        player.playSequentially(sequence);
        player.start();
    }
}
