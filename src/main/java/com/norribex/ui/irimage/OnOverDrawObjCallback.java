/*
 * Listener with five hooks, each receiving the IRDrawBaseObj that an event concerns.
 */
package com.norribex.ui.irimage;

public interface OnOverDrawObjCallback {
  void onSelectObj(IRDrawBaseObj obj);

  void onMoveOverObj(IRDrawBaseObj obj);

  void onMoveObj(IRDrawBaseObj obj);

  void onClickObj(IRDrawBaseObj obj);

  void onDrawOver(IRDrawBaseObj obj);

}
