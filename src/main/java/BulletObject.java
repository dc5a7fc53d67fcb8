/*
 * A short-lived projectile that expires after 0.6 seconds of updates and fades out over its last
 * 0.2 seconds. Until then it defers movement to the swarming base at a fixed speed, and it swarms
 * only with other bullets.
 */
import java.awt.Color;
import java.awt.Graphics;

public class BulletObject extends SwarmingObject
{
	private float m_time_left;
	private final static float MOVE_SPEED = 300.0f;

	public BulletObject(GameGrid grid)
	{
		super(grid,TYPE_BULLET);
		m_swarming_distance = 0.0f;
		// Remaining lifetime in seconds, counted down by update.
		m_time_left = 0.6f;
	}

	public boolean update(float delta_time)
	{
		m_time_left -= delta_time;
		// Once the lifetime is used up, update returns false without calling the base update.
		if (m_time_left <= 0)
			return false;

		return super.update(delta_time);
	}

	public void draw(Graphics g)
	{
		int x = (int)getX();
		int y = (int)getY();

		if (m_time_left < 0.2f)
		{
			// фейд аут
			float a = m_time_left / 0.2f;
			g.setColor(new Color(1.0f,1.0f,1.0f,a));
		}
		else
			g.setColor(Color.WHITE);

		g.fillRect(x-1,y-1,3,3);
	}

	public float getRadius()
	{
		return 2;
	}

	protected float getSpeed()
	{
		return MOVE_SPEED;
	}

	protected int classifySwarmObject(GameObject obj,float dist)
	{
		// 1 - держаться роем, 0 - игнорировать
		if (obj.getType() == TYPE_BULLET)
			return 1;
		return 0;
	}
}
