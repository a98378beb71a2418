package com.quaviza.canvas;

import android.graphics.PathEffect;

import com.quaviza.render.Renderable;

/**
 * An object-table entry that, once selected, strokes with the path effect it holds.
 */
public final class ParamCommand implements Renderable {
  private final PathEffect effect;

  public ParamCommand(PathEffect effect) {
    this.effect = effect;
  }

  public final PathEffect getEffect() {
    return effect;
  }
}
