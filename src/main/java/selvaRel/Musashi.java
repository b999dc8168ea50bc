/*
 * A concrete melee and duel robot. run sets up the field, three inset avoider rectangles, the
 * pilots and the target manager, then loops each tick through move, doRadar, doGun and execute.
 * doGun picks a target through tMan, asks the target's strategy for an aim method, loads the
 * shared AxeShooter condition and starts it. onCustomEvent then fires the bullet, registers a
 * BulletTracker with tMan, and later feeds that tracker's hit or miss back to the gun and tMan.
 * The firing flag keeps a second shot from being queued until the first condition has been
 * handled. doRadar runs a small state machine: wide sweep, full spin, or lock on the target.
 */
package selvaRel;

import selvaRel.data.BotScore;
import selvaRel.data.StaticDataCenter;
import selvaRel.musashi.AxeAvoider;
import selvaRel.musashi.AxeShooter;
import selvaRel.musashi.AxeTarget;
import selvaRel.musashi.AxeTargetMan;
import selvaRel.musashi.AxeVector;
import selvaRel.musashi.BulletTracker;
import selvaRel.pilot.AntiMirrorPilot;
import selvaRel.pilot.AxePilot;
import selvaRel.pilot.FlatPilot;
import selvaRel.pilot.RamPilot;
import selvaRel.pilot.VarSpeedPilot;
import selvaRel.util.AxeFiles;
import selvaRel.util.RoboMath;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.Condition;
import robocode.CustomEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;

@SuppressWarnings("deprecation")
public class Musashi extends AxeBot {

  private FlatPilot      flatPilot;
  private AxePilot       myPilot = null;
  private RamPilot       ramPilot;
  private AntiMirrorPilot amPilot;  
  private VarSpeedPilot  varSpeedPilot;  
  /**
   * When true, doGun turns the gun to the strategy's aim point before starting the shooter; when
   * false, the shooter is started without that turn.
   */
  private boolean         threadGun = true;
  private AxeShooter      as = new AxeShooter();
  /**
   * The tick of the previous loop pass, used to detect skipped turns.
   */
  private long lasttime = 0;
  
  private boolean wideScan = false;
  private boolean fullScan = false;
  
  private boolean rightScan = false;
  private boolean leftScan  = false;
  /**
   * NaN means no wide or full scan is in progress. Otherwise it holds the tick the current scan
   * began, which allScanned checks against.
   */
  private double  scanStartTime = Double.NaN;
  private double  lowest  = Double.NaN;
  private double  hightest = Double.NaN;
  
  /**
   * Cleared after each shot so that the next doGun picks a target again.
   */
  private boolean choosen = false;

  /**
   * Static, so it outlives a round; run calls newRound at the start of each round.
   */
  private static BotScore scorer = new BotScore("Musashi");
  
  // aim & fire
  private long fireTime;
  /**
   * Set once a shot is queued and cleared when the AxeShooter custom event is handled; while set,
   * doGun does nothing.
   */
  private boolean firing = false;
  private double maxFieldLen = 0;
  private int reCount = 0;
  private boolean changeMove = false;
  private boolean chngSpeed = true;
  private boolean bateu = false;
  private double botDim;
  private boolean doScan = true;
  private int acertados = 0;
  
  private AxeAvoider wallAlert = null;
  private AxeAvoider centerAlert = null;
  private AxeAvoider wallBackUp = null;
  private AxeTargetMan tMan = null;
  private AxeTarget myTarget = null;
  
  public Musashi() {
    // Registers this robot as the singleton that AxeBot's pos and getAimingArc read from.
    super.setIt(this);
  }
  
  private void fireAtWill(double turnToAngle) {
    setTurnGunRight(turnGunTo(turnToAngle));
    as.start();
  }
  
  private void setDuel() {
    // This only ever switches duel mode on; it is called at start and after each robot death.
    if (getOthers() == 1) tMan.setDuel(true);
  }
  
  
  public void run() {
    setBotDim(Math.max(getHeight(),getWidth()));
    setTotBots(getOthers() + 1);
    
    tMan = new AxeTargetMan(getBattleFieldHeight(),getBattleFieldWidth());
    super.setField(new Rectangle2D.Double(0,0,getBattleFieldWidth(),getBattleFieldHeight()));
    setColors(Color.black,Color.black,Color.red);
    double rw = getWidth(), rh = getHeight();
    scorer.newRound();

    varSpeedPilot = new VarSpeedPilot();
    flatPilot = new FlatPilot();
    ramPilot  = new RamPilot();
    amPilot  = new AntiMirrorPilot();
    
    botDim = Math.max(rw,rh);
    tMan.setMaxOpps(getOthers());
    
    // The three avoiders are inset from the walls by 3, 6 and 1.5 robot sizes. For example, with
    // botDim 36 on an 800x600 field, wallAlert spans 108..692 by 108..492, centerAlert spans
    // 216..584 by 216..384, and wallBackUp spans 54..746 by 54..546.
    double d = botDim * 3;
    double x1 = d, y1 = d;
    double x2 = getBattleFieldWidth() - d, y2 = getBattleFieldHeight() - d;
    wallAlert = new AxeAvoider(this,x1,y1,x2,y2,false);
    
    d += botDim * 3;
    x1 = d; y1 = d;
    x2 = getBattleFieldWidth() - d; y2 = getBattleFieldHeight() - d;
    centerAlert = new AxeAvoider(this,x1,y1,x2,y2,true);
    
    d = botDim * 1.5;
    x1 = d; y1 = d;
    x2 = getBattleFieldWidth() - d; y2 = getBattleFieldHeight() - d;
    wallBackUp = new AxeAvoider(this,x1,y1,x2,y2,false);
    
    maxFieldLen = Math.max(getBattleFieldWidth(),getBattleFieldHeight());
    // These decouple the gun from body turns and the radar from gun turns, so each can be aimed on
    // its own.
    setAdjustGunForRobotTurn(true);
    setAdjustRadarForGunTurn(true);
    // Starts the round with a full radar spin so every opponent gets scanned first.
    doFullScan();
    this.execute();
   
    int loops = 0;
    setDuel();
    while (true) {
      // A gap of more than one tick since the last pass means turns were skipped, so it is logged.
      if ((getTime() > (lasttime + 1))) 
        out.println(new StringBuffer(" ********** PULOU ROUND:").append(lasttime)
                .append(" - ").append(getTime()).toString());
      lasttime = getTime();
      loops++;
      
      if (myTarget != null) {
        double mirrorAvg = myTarget.getMirrorAvg();
        // Anti-mirror is on only when the mirror average is defined and below 30; a NaN average
        // turns it off.
        if ((!Double.isNaN(mirrorAvg)) && (mirrorAvg < 30)) myTarget.getStratego().setAntiMirror(true);
          else myTarget.getStratego().setAntiMirror(false);
      }
      move();
      
      chngSpeed = true;
      
      doRadar();
      
      doGun();
      
      execute();
    }
  }
  
   private void doGun() { 
    // In a duel, the current pilot can veto firing this tick.
    if ((getOthers() == 1) && (myPilot != null)) if (!myPilot.fire()) return;
    if (firing) return;
    if (getEnergy() <= 0) return; 
    
    AxeTarget oldTarget = myTarget;

    // A new target is picked when there is none, after every shot, or when the current one has
    // died.
    if ((myTarget == null) || (!choosen) || (!myTarget.isAlive()) ) {
      // Target Selection
      myTarget = tMan.getTarget(getOthers());
      choosen = true;
    }
    int strat = -1;
       
    if (myTarget == null) {
      return;
    }
    // Aim
    setTurnGunRight(turnGunTo(RoboMath.normalRelativeAngle(Math.toDegrees(RoboMath.getang(pos(),myTarget.pos())))));
    if ((oldTarget != null) && (myTarget != oldTarget)) {
      myTarget.resetHitsOnARow();
    }
    
    // An aim strategy is requested only when the gun is cool enough and the target was scanned
    // this very tick; otherwise strat stays -1 and doGun returns.
    if (!(getGunHeat() > getGunCoolingRate()) && (myTarget.getScanTime() == getTime()))
      strat = myTarget.getStratego().newAimStrat(myTarget,threadGun);

    if (strat < 0) {
      return;
    }
      
    // The bullet power comes from tMan, given a 20-degree arc around the target's bearing.
    double pwr = tMan.getFirePwr(this, getAimingArc(myTarget.getAbsBearing(),20),myTarget);
    double gunOffset = 0;
    boolean goodToFire = true;
    
    final int en = 8;
    
    // In a duel this holds fire to save energy. It does so when own energy is below 8, the target
    // is farther than 4 robot sizes, and the shot would leave us at or below the target's energy.
    // Example: energy 6 and pwr 1 against a target at 5.5 gives 5 <= 5.5, so no shot.
    if ((getOthers() == 1) && (getEnergy() < en) && 
        (myTarget.getDistance() > (4 * botDim)) && (getEnergy() - pwr) <= (myTarget.getLastEnergy())) goodToFire = false;
      
    if ((getGunHeat() > getGunCoolingRate())        ||
        (Math.toDegrees(gunOffset) > 20)            ||
        (myTarget.getScanTime() != getTime())      ||
        (pwr == 0)                                  || 
        (!goodToFire)
    ) {
      doScan = true;
      return;
    } 
    
    // The shooter gets a snapshot of the target's state now, because the bullet is fired later
    // from onCustomEvent.
    as.make(this,pwr,(long) (myTarget.getTimeToHit()),myTarget,strat,
        myTarget.getDistance(),myTarget.getAngle(),myTarget.getX(),myTarget.getY(),myTarget.getStratego().getGun());
    if (!threadGun) {
      as.start();
    } else {
      //fire
      Point2D.Double p = myTarget.getStratego().aim(pwr);
      // A null aim point aborts the shot without setting firing, so the next tick tries again.
      if (p == null) {
        return;
      }
      fireAtWill(RoboMath.normalAbsoluteAngle(Math.toDegrees(RoboMath.getang(pos(),p))));
    }
    
    firing = true;
    choosen = false;
    // In melee, a wide sweep after each shot refreshes the other enemies' data.
    if (getOthers() > 1) {
      doWideScan();
    }
  }
  
  private void doWideScan() {wideScan = true;}
  private void doFullScan() {fullScan = true;}
  
  private void doRadar() {
    // Stale target data forces a full spin. The default offset of 360 keeps the radar spinning
    // unless a branch below narrows it.
    if (tMan.notSeenSince(getTime())) {
      doFullScan();
    }
      
    double radarOffset = 360;  // engana o motor e força scan total
    if (wideScan) {
      // On the first tick of a wide sweep, this records the start tick and the lowest and highest
      // enemy bearings, shifted by the radar heading.
      if (Double.isNaN(scanStartTime)) {
        scanStartTime = getTime();
        lowest = tMan.getLowestEnemyBearing(getX(),getY(),getRadarHeading()) + 
          RoboMath.normalRelativeAngle(getRadarHeading());
        hightest = tMan.getHightestEnemyBearing(getX(),getY(),getRadarHeading()) +
          RoboMath.normalRelativeAngle(getRadarHeading());
      }
      if (tMan.allScanned(scanStartTime)) {
        rightScan = false;
        leftScan = false;
        wideScan = false;
        scanStartTime = Double.NaN;
      } else {
        // First step: turn toward the lowest bearing, overshooting by 15 degrees in the direction
        // of the turn. Example: lowest 40 with the radar at 10 gives 30, then 45.
        if (!leftScan) {
          leftScan = true;
          radarOffset = 
            RoboMath.normalRelativeAngle(RoboMath.normalRelativeAngle(lowest) - 
                RoboMath.normalRelativeAngle(getRadarHeading()));
          if (radarOffset < 0) radarOffset -= 15;
          else                 radarOffset += 15;
          radarOffset = RoboMath.normalRelativeAngle(radarOffset);
        } else {
          // wait until the first sweep is finished before touching the radar again
          if (getRadarTurnRemaining() != 0) return;
          // Second step: turn toward the highest bearing with the same 15-degree overshoot.
          if (!rightScan) {
            rightScan = true;
            radarOffset = RoboMath.normalRelativeAngle(RoboMath.normalRelativeAngle(
                RoboMath.normalRelativeAngle(hightest) - 
                RoboMath.normalRelativeAngle(getRadarHeading())));
            if (radarOffset < 0) radarOffset -= 15;
            else                 radarOffset += 15;
            radarOffset = RoboMath.normalRelativeAngle(radarOffset);
          } else
          {
            // Both steps are done. If someone is still unseen, this falls back to a full spin,
            // which keeps the wide sweep's start tick.
            rightScan = false;
            leftScan = false;
            wideScan = false;
            if (!tMan.allScanned(scanStartTime)) {
              doFullScan();
            } else {
              scanStartTime = Double.NaN;
            }
          }
        }
      }
    }
    if (fullScan) {
      if (Double.isNaN(scanStartTime)) {
        scanStartTime = getTime();
      } 
      // The radar keeps spinning a full turn until allScanned reports every enemy seen since
      // scanStartTime.
      if (!tMan.allScanned(scanStartTime)) {
        radarOffset = 360.0;
      } else {
        fullScan = false;
        scanStartTime = Double.NaN;
      }
    }
    
    // radar fixation
    if ( (!wideScan) && (!fullScan) ) {
      if (myTarget == null) {
        // With no target, the radar keeps spinning to find one.
        radarOffset = 360.0;
      } else {
        // This converts atan2's east-based, counter-clockwise angle into a north-based, clockwise
        // bearing. A target due east gives 90.
        double vou = Math.toDegrees(Math.PI / 2 - Math.atan2(myTarget.getY() - getY(), myTarget.getX() - getX()));
        radarOffset = RoboMath.normalRelativeAngle(RoboMath.normalRelativeAngle(vou) - RoboMath.normalRelativeAngle(getRadarHeading()));
        // Overshooting by 5 degrees carries the radar past the target, so it is scanned again each
        // tick.
        if (radarOffset < 0) radarOffset -= 5;
        else                 radarOffset += 5;
      }
    }
    // While the second wide step waits for the first sweep, doRadar returns early and the earlier
    // turn keeps running.
    setTurnRadarRight(radarOffset);
  }

  private void move() {
    // The pilot is chosen again every tick: the anti-mirror pilot while the target's strategy asks
    // for it, otherwise the flat pilot.
    if ((myTarget != null) && (myTarget.getStratego().isAntiMirror()))
      myPilot = amPilot;
    else
      myPilot = flatPilot;
    myPilot.move();
  }
  
  public void onCustomEvent(CustomEvent e) {
    Condition condition = e.getCondition();
    if (condition instanceof AxeShooter) {
      AxeShooter as = (AxeShooter) condition;
      // - The bullet was fired
      Bullet bullet = setFireBullet(as.getBulletPwr());
      if (bullet != null) {
        fireTime = getTime();
        AxeVector meToTarget = new AxeVector(
            new Point2D.Double(getX(),getY()),
            new Point2D.Double(as.getTarget().getX(),as.getTarget().getY()));
        // The tracker is itself a condition; when it triggers later, the BulletTracker branch
        // below reports whether it hit.
        BulletTracker bt = new BulletTracker(this, bullet, as.getTarget().getName(),
            as.getTimeToHit(), as.getAimStrat(),as.getTargetDist(),as.getFacingAngle(),
            as.getPoint(),meToTarget,as.getGun());
        as.getTarget().getStratego().setFiredAtTarget(as.getTarget().getStratego().getFiredAtTarget() + 1);
        tMan.fired(bt);
      }
      firing = false;
    } else if (condition instanceof BulletTracker) {
      BulletTracker bt = (BulletTracker) condition;
      // acertados is adjusted only for bullets aimed at tMan's current choice: +1 on a hit, -1 on
      // a miss, never below 0.
      AxeTarget jaera = tMan.getTarget(getOthers());
      if ((jaera != null) && (bt.getTargetName().compareTo(jaera.getName()) == 0)) {
        if (!bt.hitTarget()) {
          if (acertados > 0) acertados--;
        } else 
          acertados++;
      }
      // The gun that aimed the shot learns from the outcome before tMan records the hit or miss.
      bt.getGun().updateBT(bt);
      if (!bt.hitTarget()) 
        tMan.missed(bt);
      else
        tMan.hit(bt);
    }
  }

  public void onHitByBullet(HitByBulletEvent e) {
    changeMove = true;
    // This follows Robocode's damage rule, 4 x power plus 2 x (power - 1) above power 1. Power 3
    // gives 12 + 4 = 16.
    double damage = 4 * e.getPower();
    if (e.getPower() > 1) {damage += 2 * (e.getPower() - 1);} 

    tMan.hitMe(e.getName(),damage);
    
    StaticDataCenter.get(e.getName()).getScorer().bullsEye(this,e,Double.NaN);
    if ((myPilot != null) && (myPilot instanceof FlatPilot))
      ((FlatPilot) myPilot).hitByBullet(e.getPower());
  }

  public void onBulletHit(BulletHitEvent e) {
    scorer.bullsEye(e,Double.NaN);
  }
  
  public void onHitRobot(HitRobotEvent e) {
    if (myPilot != null) myPilot.botHitBot();
    if (e.isMyFault()) {
      bateu = true;
    }
  }

  public void doRe() {
    // Flips the reverse flag.
    doRe(isRe() == false);
  }
  
  public void doRe(boolean dir) {
    setRe(dir);
    // Setting a direction restarts reCount and switches the 1.5-robot-size wall avoider on.
    reCount = 0;
    wallBackUp.setOn(true);  
  }
  
  public void onScannedRobot(ScannedRobotEvent e) {

    // Scan events from an earlier tick, or arriving while disabled, are ignored.
    if ((e.getTime() != getTime()) || (getEnergy() <= 0)) {
      return;
    } 

    tMan.setScanned(e,this);
 }

 private double turnGunTo(double turnToAngle) {
    // This returns the relative turn from the gun heading to the angle. A target at 350 with the
    // gun at 10 gives 340, which normalizes to -20.
    turnToAngle = RoboMath.normalAbsoluteAngle(turnToAngle);
    return(RoboMath.normalRelativeAngle(turnToAngle - RoboMath.normalAbsoluteAngle(getGunHeading())));
 }

  public void onRobotDeath(RobotDeathEvent e) {
    out.println(new StringBuffer(">>>>>>>>>>>>> KILL <<<<<<<<<<<<< :").
        append(e.getName()).append("  => ").append(getOthers()).toString());
    setDuel();
    // The centre avoider is rescaled to 0.5 + 0.5 x remaining/max opponents, using tMan's counts
    // before it processes this death. For example, 2 of 4 gives 0.75.
    double rz = (double) tMan.getOpps() / tMan.getMaxOpps();
    rz /= 2; rz += .5;
    centerAlert.reDim(rz);
    tMan.anotherOneBitesTheDust(e,getOthers());
    setAntiGrav(true);
  }
  
  public void onHitWall(HitWallEvent e) {
    out.println(new StringBuffer("---------------- BATEU NO MURO:")
      .append(getX()).append(",").append(getY()).append(" at:").append(getTime()).toString());
  }
  
  public void onWin(WinEvent e) {
    out.println(new StringBuffer("  VENCI!!!!!").append(getTime()).toString());
    // The target is told it lost, and this robot's score records a win.
    if (myTarget != null) myTarget.loose();
    scorer.win();
    terminate();
    setTurnGunRight(-getGunHeading());
  }
 
  private void terminate() {
    tMan.terminate();
    out.println(scorer);

    // On the last round, the file directory is cleaned.
    if (getRoundNum() == getNumRounds() - 1) {
      AxeFiles.cleanDir();
    }
  }
  
  public void onDeath(DeathEvent event)  {
    out.println(new StringBuffer("  MORRI!!!!!").append(getTime()).toString());
    // On our death, the current target is credited with a win.
    if (myTarget != null) myTarget.win();
    scorer.died();
    terminate();
  }
  
  public boolean goingNorte() {
    double going = getMoveHeading();
    // Headings of exactly 90 or 270 count as neither north nor south.
    if ((going > 270) || (going < 90)) return(true);
    else return(false);
  }

  public boolean goingLeste() {
    double going = getMoveHeading();
    // East covers headings below 180, including 0; west covers those above 180.
    if (going < 180) return(true);
    else return(false);
  }
  
  public boolean goingOeste() {
    double going = getMoveHeading();
    if (going > 180) return(true);
    else return(false);
  }
  
  public boolean goingSul() {
    double going = getMoveHeading();
    if ((going > 90) && (going < 270))  return(true);
    else return(false);
  }

  public void onBulletHitBullet(BulletHitBulletEvent e) {
    super.onBulletHitBullet(e);
    out.println(new StringBuffer("===============================> onBulletHitBullet").append(getTime()).toString());
  }

  public AxeTarget getMyTarget() {return myTarget;}
  public AxeAvoider getWallAlert() {return wallAlert;}
  public static BotScore getScorer() {return scorer;}
  public AxePilot getMyPilot() {return myPilot;}
}
