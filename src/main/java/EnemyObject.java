/*
 * A spinning coloured disc that steers toward the player and swarms with enemies of the same
 * colour index. For enemies of a different index it returns 2, which the in-code comment calls
 * repelling. A kill takes two steps: classifySwarmObject deletes a bullet that comes within RADIUS
 * and marks this enemy dead. On the next update the enemy emits 64 particles in its colour, adds
 * 100 to the player's score, plays a sound and returns false.
 */
import java.awt.Color;
import java.awt.Graphics;

public class EnemyObject extends SwarmingObject
{
	private final static int RADIUS = 6;
	private final static float ROT_SPEED = 600;

	private ParticleSystem m_particles;
	private PlayerObject m_plr;

	private boolean m_dead;

	private float m_rot_speed;
	private float m_rot_ang;
	private int m_enemy_type;

	private Color m_col1,m_col2;

	public EnemyObject(GameGrid grid,ParticleSystem particles,PlayerObject plr)
	{
		super(grid,TYPE_ENEMY);

		m_particles = particles;
		m_plr = plr;

		// The spin direction is a random sign on the same speed.
		m_rot_speed = Main.random.nextBoolean()?ROT_SPEED:-ROT_SPEED;
		// nextInt(4) yields 0 to 3, and 0 falls through to the default green colour.
		m_enemy_type = Main.random.nextInt(4);

		switch(m_enemy_type)
		{
		case 1:m_col1 = Color.RED; break;
		case 2:m_col1 = Color.YELLOW; break;
		case 3:m_col1 = Color.MAGENTA; break;
		default:m_col1 = Color.GREEN; break;
		}
		m_col2 = m_col1.darker();
	}

	public boolean update(float delta_time)
	{
		if (m_dead)
		{
			m_particles.addParticles(getPos(),getDir(),m_col1,64);
			m_plr.addScore(100);
			Main.playSound(0);
			return false;
		}

		m_rot_ang += m_rot_speed * delta_time;
		// Wraps the angle back into 0..360, e.g. 350 + 600*0.05 = 380 becomes 20. One correction
		// is enough only while a single step adds under 360 degrees, which means delta_time below
		// 0.6 s.
		if (m_rot_ang < 0) m_rot_ang += 360;
		if (m_rot_ang > 360) m_rot_ang -= 360;

		return super.update(delta_time);
	}

	public void draw(Graphics g)
	{
		int x = (int)getX();
		int y = (int)getY();

		g.setColor(m_col1);
		g.fillArc(x-RADIUS,y-RADIUS,RADIUS*2,RADIUS*2,0,360);

		g.setColor(m_col2);
		int ang = (int)m_rot_ang;
		// Two darker quarter sectors opposite each other rotate with the angle to show the spin.
		g.fillArc(x-RADIUS,y-RADIUS,RADIUS*2,RADIUS*2,ang,90);
		g.fillArc(x-RADIUS,y-RADIUS,RADIUS*2,RADIUS*2,ang+180,90);
	}

	public float getRadius()
	{
		return RADIUS;
	}

	protected float getSpeed()
	{
		return 50;
	}

	protected int classifySwarmObject(GameObject obj,float dist)
	{
		switch(obj.getType())
		{
		case TYPE_BULLET:
			// Only this enemy's radius is used, not the bullet's.
			if (dist <= RADIUS)
			{
				obj.delete();
				m_dead = true;
			}
			break;

		case TYPE_ENEMY:
			EnemyObject e = (EnemyObject)obj;

			// свои держатся роем (1), чужие - отталкивают (2)
			return (m_enemy_type == e.m_enemy_type)?1:2;
		}
		return 0;
	}

	protected Vec2 getSteer()
	{
		// getPos returns a fresh Vec2, so changing it in place leaves the player's position
		// untouched.
		Vec2 dir = m_plr.getPos();
		dir.sub(getPos());

		return dir;
	}
}
