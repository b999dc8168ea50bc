/*
 * Shared base robot state: the battlefield rectangle and its four corners, the robot's size, the
 * movement strategy and reverse-driving flags, and a static singleton that the subclass
 * constructor registers through setIt. pos and getAimingArc read coordinates through that
 * singleton, so setIt must run before either is called. setField must run before the corner
 * getters return anything but null.
 */
package selvaRel;

import selvaRel.util.RoboMath;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import robocode.AdvancedRobot;

public abstract class AxeBot extends AdvancedRobot {

  private int     totBots = 0;
  private double  botDim = 0;
  /**
   * When set, getMoveHeading reports the body heading turned by 180 degrees, so the robot is
   * treated as driving backwards.
   */
  private boolean re = false;
  private int     moveStrat = 0;
  private boolean antiGrav = true;
  private boolean mvChange = false;
  private Rectangle2D.Double field = null;
  
  public static final boolean TC = false;
  public static final boolean MC = false; 
  public static final boolean SAVE_DATA = !MC;
  public static final double  MAX_VEL = 8;
  
  private Point2D.Double fieldUpLft = null, fieldDwnLft = null;
  private Point2D.Double fieldUpRit = null, fieldDwnRit = null;
  
  /**
   * Static, so every caller of getIt, pos and getAimingArc sees the instance registered last.
   */
  private static AxeBot singleton = null;
  
  void setIt(AxeBot it) {singleton = it;}
  
  public boolean  isAntiGrav() {return antiGrav;}
  void            setAntiGrav(boolean g) {antiGrav = g;}
  
  public int      getMoveStrat() {return(moveStrat);}
  /**
   * Only a real change raises mvChange and switches anti-gravity back on; setting the same
   * strategy again leaves both flags as they are.
   */
  void            setMoveStrat(int s) {if (moveStrat != s) {setMvChange(true);setAntiGrav(true);} moveStrat = s;};
  public boolean  isRe() {return(re);}
  void            setRe(boolean n) {re = n;}
  
  public double   getMoveHeading() {
    if (re == false) return(RoboMath.normalAbsoluteAngle(getHeading()));
    else             return(RoboMath.normalAbsoluteAngle(getHeading() - 180));
  }
  
  public Arc2D.Double getAimingArc(double ang,double ext) {
    // The angle arrives in radians. It is turned into degrees and shifted by -90 to get the arc's
    // centre angle. The pie then spans ext degrees around that centre, so ext 20 starts at ang-10.
    ang = RoboMath.normalRelativeAngle(Math.toDegrees(ang) - 90);
    Arc2D.Double n = new Arc2D.Double();
    // The radius is fixed at 1200 around the registered robot's position.
    n.setArcByCenter(singleton.getX(),singleton.getY(),1200,ang - ext / 2, ext, Arc2D.PIE);
    return(n);
  }
  
  public Point2D.Double   pos() {return(new Point2D.Double(singleton.getX(), singleton.getY()));}
  public double getBotDim() {return(botDim);}
  void          setBotDim(double d) {botDim = d;}
  
  public static AxeBot getIt() {return singleton;}
  
  public int getTotBots() {return(totBots);}
  void       setTotBots(int n) {totBots = n;}

  public boolean isMvChange() {return mvChange;}
  public void setMvChange(boolean mvChange) {this.mvChange = mvChange;}
  public Rectangle2D.Double getField() {return field;}
  public void setField(Rectangle2D.Double field) {
    // The corners are computed once here. Up uses maxY, because Robocode's y axis grows upward.
    this.field = field;
    fieldUpLft  = new Point2D.Double(this.field.getMinX(),this.field.getMaxY());
    fieldDwnLft = new Point2D.Double(this.field.getMinX(),this.field.getMinY());
    fieldUpRit  = new Point2D.Double(this.field.getMaxX(),this.field.getMaxY());
    fieldDwnRit = new Point2D.Double(this.field.getMaxX(),this.field.getMinY());
  }
  public Point2D.Double getFieldDwnLft() {return fieldDwnLft;}
  public Point2D.Double getFieldDwnRit() {return fieldDwnRit;}
  public Point2D.Double getFieldUpLft() {return fieldUpLft;}
  public Point2D.Double getFieldUpRit() {return fieldUpRit;}
}
