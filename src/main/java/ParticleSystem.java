/*
 * Keeps a list of short-lived coloured dots: addParticles appends a burst at a point, update moves
 * each dot and drops it once its one-second life runs out, and draw paints each dot as a 2x2
 * square whose alpha falls with its remaining life.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
 * Bursts of particles that fly out and fade. Particles are not GameObjects and stay out of the
 * grid.
 */
public class ParticleSystem
{
	private final static float LIFE_TIME = 1.0f;
	private final static float MAX_SPEED = 150.0f;

	private Vector m_particles = new Vector();

	private static class Particle
	{
		float m_x,m_y,m_vel_x,m_vel_y,m_time_left;
		Color m_col;
	}

	public void addParticles(Vec2 pos,Vec2 dir,Color col,int count)
	{
		for(int i=0;i<count;i++)
		{
			// Each particle flies in a random direction, carried along dir by a third of the top
			// speed.
			double ang = Main.random.nextDouble() * Math.PI * 2;
			float speed = Main.random.nextFloat() * MAX_SPEED;

			Particle p = new Particle();
			p.m_x = pos.x;
			p.m_y = pos.y;
			// With dir (1,0), the drift adds 50 px/s along x and the random part adds up to 150
			// px/s in any direction, so x-velocity ends up between -100 and 200.
			p.m_vel_x = dir.x * MAX_SPEED / 3 + (float)Math.cos(ang) * speed;
			p.m_vel_y = dir.y * MAX_SPEED / 3 + (float)Math.sin(ang) * speed;
			p.m_time_left = LIFE_TIME;
			p.m_col = col;
			m_particles.addElement(p);
		}
	}

	public void update(float delta_time)
	{
		// Walking backwards lets removeElementAt(i) shift only elements already visited.
		for(int i=m_particles.size()-1;i>=0;i--)
		{
			Particle p = (Particle)m_particles.elementAt(i);
			p.m_time_left -= delta_time;
			if (p.m_time_left <= 0)
			{
				m_particles.removeElementAt(i);
				continue;
			}
			p.m_x += p.m_vel_x * delta_time;
			p.m_y += p.m_vel_y * delta_time;
		}
	}

	public void draw(Graphics g)
	{
		for(int i=0;i<m_particles.size();i++)
		{
			Particle p = (Particle)m_particles.elementAt(i);
			Color c = p.m_col;
			// The value stays in 0..255 because time_left never exceeds LIFE_TIME and update
			// removes particles at 0; with 0.25 s left, alpha is 63.
			int alpha = (int)(255 * p.m_time_left / LIFE_TIME);
			g.setColor(new Color(c.getRed(),c.getGreen(),c.getBlue(),alpha));
			g.fillRect((int)p.m_x-1,(int)p.m_y-1,2,2);
		}
	}
}
