/*
 * Gives subclasses a steering update. Each frame it gathers objects within 32 px from the grid and
 * has the subclass classify each one. It blends the normalized aim from getSteer with averaged
 * mate spacing and heading, plus a push away from others, then moves along the result at getSpeed.
 * A deleted object returns false before moving, which lets Main remove it.
 */
import java.util.Vector;

/**
 * Moves by the swarm rules: swarm mates are held at a distance and followed in their heading,
 * others are steered away from, and getSteer adds the object's own aim.
 */
public abstract class SwarmingObject extends GameObject
{
	// A few grid cells, never less than the enemy's 6-px hit radius.
	private final static float LOOK_DISTANCE = 32.0f;

	/**
	 * Gap wanted between the edges of two mates, added on top of both radii.
	 */
	protected float m_swarming_distance = 10.0f;
	private Vector m_close = new Vector();

	public SwarmingObject(GameGrid grid,int type)
	{
		super(grid,type);
	}

	protected abstract float getSpeed();

	/**
	 * 0 - ignore, 1 - swarm mate, 2 - steer away.
	 */
	protected abstract int classifySwarmObject(GameObject obj,float dist);

	protected Vec2 getSteer()
	{
		return getDir();
	}

	public boolean update(float delta_time)
	{
		if (isDeleted())
			return false;

		float mate_x = 0,mate_y = 0,away_x = 0,away_y = 0;
		int mates = 0;

		getGrid().getCloseObjects(this,LOOK_DISTANCE,m_close);
		for(int i=0;i<m_close.size();i++)
		{
			GameObject obj = (GameObject)m_close.elementAt(i);
			float dist = distanceTo(obj);
			// Skips itself and any object at the same point, where the unit vector below would
			// divide by zero.
			if (obj == this || dist <= 0)
				continue;

			float to_x = (obj.getX() - getX()) / dist;
			float to_y = (obj.getY() - getY()) / dist;

			switch(classifySwarmObject(obj,dist))
			{
			case 1:
				// A nearer mate pushes away, a farther one draws near, and the heading follows
				// the mate's.
				float want = getRadius() + obj.getRadius() + m_swarming_distance;
				// If want is 22, a mate at 28 px pulls with 6/22 ≈ 0.27 and one at 10 px pushes
				// with -12/22 ≈ -0.55; the cap stops far mates from pulling harder than 1.
				float pull = (dist - want) / want;
				if (pull > 1) pull = 1;
				mate_x += to_x * pull + obj.getDirX();
				mate_y += to_y * pull + obj.getDirY();
				mates++;
				break;

			case 2:
				// Falls linearly from 1 at contact to 0 at LOOK_DISTANCE; at 8 px the push is
				// 0.75.
				float push = 1.0f - dist / LOOK_DISTANCE;
				away_x -= to_x * push;
				away_y -= to_y * push;
				break;
			}
		}

		Vec2 steer = getSteer();
		// Normalizing gives the object's own aim a weight of one unit against the averaged mate
		// terms and the summed pushes.
		float len = (float)Math.sqrt(steer.x*steer.x + steer.y*steer.y);
		if (len > 0)
		{
			steer.x /= len;
			steer.y /= len;
		}
		if (mates > 0)
		{
			steer.x += mate_x / mates;
			steer.y += mate_y / mates;
		}
		setDir(steer.x + away_x,steer.y + away_y);

		float move = getSpeed() * delta_time;
		setPos(getX() + getDirX()*move,getY() + getDirY()*move);
		return true;
	}
}
