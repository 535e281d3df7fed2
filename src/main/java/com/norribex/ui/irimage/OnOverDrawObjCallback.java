package com.norribex.ui.irimage;

/**
 * Listener for select, move, click and draw-finished events on a drawn object.
 */
public interface OnOverDrawObjCallback {
  void onSelectObj(IRDrawBaseObj objParent);

  void onMoveOverObj(IRDrawBaseObj objParent);

  void onMoveObj(IRDrawBaseObj objParent);

  void onClickObj(IRDrawBaseObj objParent);

  void onDrawOver(IRDrawBaseObj objParent);

}
