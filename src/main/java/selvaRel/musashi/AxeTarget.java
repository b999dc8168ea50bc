/*
 * Tracks one enemy robot across scans. Each ScannedRobotEvent passed to setScanned updates its
 * position, heading, velocity and energy, and records per-scan deltas and running sums. It also
 * appends the position to a history list, feeds BotData, rebuilds a rotated bounding shape and
 * samples a mirror value. An energy drop of up to 3 is read as the enemy firing, which notifies
 * the Stratego and the pilot. Hit, miss and damage callbacks adjust hit streaks and the Stratego,
 * and terminate logs stats and saves data on the last round.
 */
package selvaRel.musashi;

import selvaRel.AxeBot;
import selvaRel.Musashi;
import selvaRel.data.BotData;
import selvaRel.data.StaticDataCenter;
import selvaRel.pilot.AntiMirrorPilot;
import selvaRel.util.AxeFiles;
import selvaRel.util.RoboMath;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Vector;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;

public class AxeTarget implements Cloneable{
	
	/**
	 * Size of the mirror ring buffer; getMirrorAvg returns NaN until this many values have been
	 * written.
	 */
	public static final int MIRROR_LIST_MAX_SIZE = 60;
	
	private double[] mirrorList = new double[MIRROR_LIST_MAX_SIZE];
	/**
	 * Counts every value ever written and never wraps; the write slot is mirrorQt %
	 * MIRROR_LIST_MAX_SIZE.
	 */
	private int mirrorQt;
	
	private double lastBulletPow;
	
	private Shape botShape = null;
	
	private Stratego stratego = null;
	
	private String name;
	private String alvo = null;
	private double bearing;
	private double absbearing_rad;
	private int hitsOnARow = 0;

	
	private double x,y,
	distance;
	
	private boolean disabled;
	
		
	private double
	phasis = 0,
	lastStop = 0,
	maxX,maxY,acc,
	targetWidth,targetHeight,
	timeToHit;
	
	private double 	headsDelta,
	velsDelta,
	lifesDelta,
	
	head;
	
	private long timesDelta;
	
	private long time;
	private double vel;
	private double life;
	
	private double headsSum, velsSum;
	
	private ArrayList pos = new ArrayList();
	private int amostras = 0;
	private boolean isAlive = true;
	private int hitMe = 0;
	private double damage = 0;
	private PrintStream log = null;
	private double attackAngle;
	private int points = 0;
	/**
	 * Ticks between the enemy's last two stops, capped at maxHistMatch; it stays 50 until a stop
	 * is seen.
	 */
	private int historyMatch = 50;
	private int maxHistMatch=200;
	
	private int mgun2lim = 2,mgun2pos=0,mgun2dir=1;
	private int mgun1lim = 1,mgun1pos=0,mgun1dir=1;
	
	/**
	 * Earliest estimated arrival time of a detected enemy bullet, NaN until the first shot is
	 * detected.
	 */
	private double canHitMe = Double.NaN;
	
	private BulletTracker lastHit = null;
	
	private double deslocationSum = 0.0,deslocationSquaredSum = 0.0;
	private BotData botData = null;
	
	/**
	 * Steps two oscillating counters once per shot. mgun1 runs 1, 0, -1, 0, 1. mgun2 sweeps -2..2
	 * and spends one extra call at each end, where only the direction flips: 1, 2, 2, 1, 0, -1,
	 * -2, -2, -1.
	 */
	public void fired(){
		if (Math.abs(mgun1pos)>=mgun1lim) mgun1dir*=-1;
		mgun1pos += mgun1dir;
		
		if (mgun2dir<0){
			if (mgun2pos<=(mgun2lim*mgun2dir)) mgun2dir*=-1;
			else mgun2pos += mgun2dir;
		}
		else if (mgun2dir>0){
			if (mgun2pos>=(mgun2lim*mgun2dir)) mgun2dir*=-1;
			else mgun2pos += mgun2dir;
		}
	}
	
	public void setDuel(boolean duel){
		AxeBot me = AxeBot.getIt();
		setAlvo(me.getName());
		stratego.setDuel(duel);
	}
	
	/**
	 * Accumulates hit count and damage, marks our own bot as this enemy's target, and reports the
	 * damage against our current move strategy.
	 */
	public void hitMe(double dam) {
		AxeBot me = AxeBot.getIt();
		hitMe++;
		damage += dam;
		setAlvo(me.getName());
		stratego.setEnemyHitedMe(me.getMoveStrat(),dam);
	}
	
	public double getHitMe(){return damage;}
	
	public void loose() {
		isAlive = false;
	}
	
	public void win() {
	}
	
	/**
	 * log and botData must be set, as the scan constructor does. getRoundNum is zero-based, so the
	 * save branch runs only in the final round.
	 */
	public void terminate(){
		log.println(stratego.getPowerStats());
		if (isAlive){
			stratego.setScore(AxeBot.getIt().getTotBots());
			botData.getScorer().win();
		}
		log.println(botData.getScorer().toString());
		
		if (AxeBot.getIt().getRoundNum() == (AxeBot.getIt().getNumRounds()-1)){
			AxeFiles.cleanBotsFiles(name);
			stratego.saveData();
		} 
	}
	
	
	public double getAttackAngle(){
		return attackAngle;
	}
	
	
	public double getDistance(){
		return distance;
	}
	
	
	public Shape getBotShape() {
		return botShape;
	}
	
	/**
	 * Uses our own robot's width and height as the box size, centred on the enemy and rotated by
	 * its heading about that centre.
	 */
	private void setBotShape(){
		AxeBot me = AxeBot.getIt();
		double dx = me.getWidth();
		double dy = me.getHeight();
		java.awt.geom.Rectangle2D.Double botRect =
			new java.awt.geom.Rectangle2D.Double(pos().x - dx / 2, pos().y - dy / 2, dx, dy);
		
		botShape = botRect;
		AffineTransform atx = AffineTransform.getRotateInstance(getHeading(), pos().x, pos().y);
		botShape = atx.createTransformedShape(botShape);
	}
	
	public double getBearing() {return bearing;}
	
	public double getHeading(){return head;}
	
	/**
	 * Flips the heading by 180 when the enemy moves backwards, so it follows the direction of
	 * travel. The result is that direction relative to the RoboMath.getang angle from the enemy to
	 * us, in degrees.
	 */
	public double getHeadToMe(){
		double ret = Math.toDegrees(getHeading());
		ret = (getVelocity() < 0) ? ret -180 : ret;
		ret = RoboMath.normalRelativeAngle(ret);
		ret = RoboMath.normalRelativeAngle(ret - Math.toDegrees(RoboMath.getang(pos(), AxeBot.getIt().pos())));
		return ret;
	}
	
    public double getHeadsDelta(){return headsDelta;}
    
	public double getAcceleration(){return velsDelta;}
	/**
	 * Both averages divide by amostras, so before any scan they give 0.0/0, which is NaN.
	 */
	public double getAvgVel(){return velsSum/amostras;}
	public double getAvgHeads(){return headsSum/amostras;}
	public double getAbsBearing(){return absbearing_rad;}
	public double getTimeToHit(){return timeToHit;}
	public boolean isAlive(){return isAlive;}
	public boolean isIn(Shape shape){
	
		if (shape.contains(getX(), getY())){ 
			return true; 
		} 
		return false;
	}
	
 	public void dead(int pts){
		stratego.setScore(pts);
		botData.getScorer().died();
		isAlive = false;
	}
	public void setTimeToHit(double novo){timeToHit=novo;}
	
	/**
	 * Hits raise the streak and misses lower it, so hitsOnARow can go negative.
	 */
	public void hit(BulletTracker bt){
		lastHit = bt;
		incHitsOnARow();
		if (isAlive()) stratego.hit(bt);
	}
	
	public void missed(BulletTracker bt){
		decHitsOnARow();
		if (isAlive())stratego.missed(bt);
	}
	
	public Point2D.Double pos(){return new Point2D.Double(getX(),getY());}
	
	public double getX() {return x;}
	public double getY() {return y;}
	
	public String getName() { return name; }
	public double getLastEnergy() {return life;}
	public double getVelocity() { return vel; }
	public double getScanTime() { return time; }
	
	/**
	 * Returns a new Vector so callers cannot alter the history list, though the position objects
	 * inside are shared.
	 */
	public Vector getAllPos(){
		return new Vector(pos);
	}
	

	
	public AxeTarget(String nome,PrintStream inlog){
		name=nome;
		log = inlog;
		stratego = new Stratego(nome,log);
	}
	
	public AxeTarget(String nome){
		this(nome,null);
	}
	
	/**
	 * The delegated constructor builds a Stratego without this target, which is then replaced by
	 * one linked to it. With a null robot, the field bounds stay 0 and no first scan is recorded.
	 */
	public AxeTarget(ScannedRobotEvent e, AdvancedRobot ft, PrintStream inlog) {
           this(e.getName(),inlog);
           
           botData = StaticDataCenter.logIn(name);
           
           stratego = new Stratego(name,log,this);
           if (ft != null){
        	   	maxX = ft.getBattleFieldWidth();
        	   	maxY = ft.getBattleFieldHeight();
        	   	targetWidth = ft.getWidth();
           	    targetHeight = ft.getHeight();
           	    if (e != null) setScanned(e,ft);
		   }
	}
	/**
	 * With fewer than two scans the delta is measured against the initial zero energy, so 0 is
	 * returned instead.
	 */
	public double getLastLifeDiff() {
		if (amostras<2) return 0;
		double sum = 0;
		// add back the energy lost to our own bullet hitting at this scan
		if (lastHit != null){
			if (!Double.isNaN(lastHit.getImpactTime()) && lastHit.getImpactTime() == time){
				sum = RoboMath.getBulletDamage(lastHit.getBullet().getPower());
			}
		}
		return lifesDelta + sum;
	}
	
	/**
	 * Walks back from the newest position to the latest one that differs from it and takes the
	 * direction between them. It returns NaN with fewer than two entries or when every stored
	 * position equals the newest.
	 */
	public double getMoveAngle(){
		if (pos.size()<2) return Double.NaN;
		
		AxeVector going =null;		
		AxeVector now = (AxeVector)pos.get(pos.size()-1);
		AxeVector test = null;

		double moveAngle = Double.NaN;
		double mod = 0;
		
		int cont = pos.size()-1;
		
		while(mod==0 && cont>0){
			  test = (AxeVector)pos.get(--cont);
			  going = now.minus(test);
			  mod = going.getRelativeModule();
		}
		
		if (mod!=0){
			moveAngle = RoboMath.normalRelativeAngle(going.getRelativeTheta());
		}
		return moveAngle;
	}
	
	private void setAccDir(){
	}
	
	/**
	 * Ignored once the enemy is dead. Deltas must be computed before the stored values are
	 * overwritten; on the first scan they are taken against zeros.
	 */
	public void setScanned(ScannedRobotEvent e, AdvancedRobot ft) {
		if (!isAlive()) return;
		
		if (e.getEnergy()<=0.1){
			setDisabled(true);
		} else { setDisabled(false); }
		
		
		amostras++;		

		timesDelta = (e.getTime() - time);
		headsDelta = RoboMath.NormaliseBearing(e.getHeadingRadians()-head);
		velsDelta = e.getVelocity() - vel;
		lifesDelta = e.getEnergy() - life;
		
		life	= e.getEnergy();
		head	= e.getHeadingRadians();
		time	= e.getTime();
		vel		= e.getVelocity();
		
		headsSum += head;
		velsSum += Math.abs(vel);
		
		
		// The velocity just changed to zero, which counts as a stop. Stops at ticks 40 and 100
		// give historyMatch 60, while a 300-tick gap is capped to 200.
		if (velsDelta != 0 && vel==0){
			  phasis = (time - lastStop);
			  lastStop = time;
			  historyMatch = (int)phasis;
			  if (historyMatch>maxHistMatch) historyMatch = maxHistMatch;
		  }
		
		// Robocode angles start at north and run clockwise, hence sin for x and cos for y.
		absbearing_rad = (ft.getHeadingRadians() + e.getBearingRadians()) % (2 *Math.PI);
		
		x = ft.getX()+Math.sin(absbearing_rad)*e.getDistance();
		
		y = ft.getY()+Math.cos(absbearing_rad)*e.getDistance();
		pos.add(new AxeVector(new Point2D.Double(), pos()));
		
		
		// tbear is the direction from the enemy back to us. For example, with our heading 0 and
		// bearing 90, tbear is -90. An enemy heading of 270 normalises to -90, giving attackAngle
		// 0, which means it is driving straight at us.
		double tbear = RoboMath.normalRelativeAngle(RoboMath.normalRelativeAngle(e.getBearing())
				 + RoboMath.normalRelativeAngle(ft.getHeading()) - 180);
		
		attackAngle = RoboMath.normalRelativeAngle(RoboMath.normalRelativeAngle(e.getHeading()) - tbear);
		
		bearing = e.getBearingRadians();
		distance = e.getDistance();
		
		
		botData.add(x,y,time,timesDelta,distance,getHeadToMe());
		
		setBotShape();
		
		// an energy drop of up to 3 means the enemy fired a bullet
		if (getLastLifeDiff() >= -3 && getLastLifeDiff() < 0){
			AxeBot me = AxeBot.getIt();
			double bullPow = Math.abs(getLastLifeDiff());
			double bullVel = RoboMath.getBulletVelocity(bullPow);
			double dist = RoboMath.getrange(getX(), getY(), me.getX(), me.getY());
			double timeToHit = me.getTime() + dist/bullVel;
			
			lastBulletPow = bullPow;
			
			// Keeps only the earliest pending arrival time.
			if (Double.isNaN(canHitMe) || timeToHit < canHitMe){
				setCanHitMe(timeToHit);
			}
			stratego.setEnemyFired(me.getMoveStrat());
			
			// Assumes our bot is a Musashi; the pilot is told only when one is set.
			if (((Musashi)me).getMyPilot()!=null) ((Musashi)me).getMyPilot().enemyFired();
		}
		
		
		doMirror();
		
	}
	
	private void doMirror(){
		double val = AntiMirrorPilot.getOpposite(this);
		mirrorList[mirrorQt % MIRROR_LIST_MAX_SIZE] = val;
		++mirrorQt;
	}
	
	/**
	 * Once at least 60 values exist, the ternary divisor is always 60, so the result is the mean
	 * of the latest 60 values.
	 */
	public double getMirrorAvg(){
		return mirrorQt<MIRROR_LIST_MAX_SIZE ? Double.NaN : RoboMath.getSum(mirrorList)/(mirrorQt<MIRROR_LIST_MAX_SIZE ? mirrorQt : MIRROR_LIST_MAX_SIZE);
	}
	
	public String getAlvo(){return alvo;}
	
	/**
	 * Angle of the line from the enemy to us, relative to its movement direction. When no movement
	 * is known, it falls back to its heading in degrees.
	 */
	public double getAngle(){
		AxeBot me = AxeBot.getIt();
		AxeVector av = new AxeVector(pos(),me.pos());
		double refAng = getMoveAngle();
		refAng = Double.isNaN(refAng) ? Math.toDegrees(getHeading()) : refAng;
		return RoboMath.normalRelativeAngle(av.getRelativeTheta()-refAng);
	}
	
	public void setAlvo(String value){ alvo = value; }

	public double getCanHitMe() {
		return canHitMe;
	}

	public void setCanHitMe(double canHitMe) {
		this.canHitMe = canHitMe;
	}
	
	public Stratego getStratego(){
		return stratego;
	}
	
  
	public int getHitsOnARow() {
		return hitsOnARow;
	}
	
	public void resetHitsOnARow(){
		hitsOnARow = 0;
	}

	public void incHitsOnARow() {
		hitsOnARow++;
	}
	
	public void decHitsOnARow() {
		hitsOnARow--;
	}
	
	public String toString(){
		return getName() + " life:" + getLastEnergy() + " at:" + pos();
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean b) {
		this.disabled = b;
	}

	public double getLastBulletPow() {
		return lastBulletPow;
	}
	
	
}
