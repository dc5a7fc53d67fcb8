/*
 * Base for every game entity, holding a position, a unit direction, a type tag and a deleted flag.
 * Every position change goes through GameGrid.setObject, which keeps the object's cell membership
 * in step. The constructor registers the object with the grid. delete only sets the flag, while
 * doDelete removes the object from its cell and from the grid's object list.
 */
import java.awt.Graphics;

public abstract class GameObject
{
	public final static int TYPE_PLAYER = 1;
	public final static int TYPE_BULLET = 2;
	public final static int TYPE_BULLET_SWARM = 3;
	public final static int TYPE_ENEMY = 4;

	private GameGrid m_grid;
	/**
	 * -1 means the object is not in any cell.
	 */
	private int m_grid_last_index = -1;
	private float m_x,m_y,m_dir_x,m_dir_y;
	private int m_type;
	private boolean m_is_deleted;

	public GameObject(GameGrid grid,int type)
	{
		m_grid = grid;
		m_type = type;

		m_grid.addObject(this);
		// New objects start at -999, -999, which leaves them out of every cell unless the grid
		// covers that point.
		setPos(-999,-999);
		setDir(1,0);
	}

	public int getType()
	{
		return m_type;
	}

	public float getX()
	{
		return m_x;
	}

	public float getY()
	{
		return m_y;
	}

	public Vec2 getPos()
	{
		return new Vec2(m_x,m_y);
	}

	public void setPos(Vec2 v)
	{
		setPos(v.x,v.y);
	}

	public void setPos(float x,float y)
	{
		m_x = x;
		m_y = y;
		m_grid_last_index = m_grid.setObject(this,m_grid_last_index);
	}

	public float getDirX()
	{
		return m_dir_x;
	}

	public float getDirY()
	{
		return m_dir_y;
	}

	public Vec2 getDir()
	{
		return new Vec2(m_dir_x,m_dir_y);
	}

	public void setDir(Vec2 v)
	{
		setDir(v.x,v.y);
	}

	public void setDir(float x,float y)
	{
		float len = (float)Math.sqrt(x*x+y*y);
		// Near-zero vectors are ignored and the previous direction is kept, so a new object keeps
		// the default (1, 0).
		if (len < 0.0001f)
			return;
		m_dir_x = x / len;
		m_dir_y = y / len;
	}

	public float getAngleDeg()
	{
		// y is negated so that upward on screen gives positive angles, e.g. direction (0, -1)
		// gives 90 degrees.
		return (float)Math.toDegrees(Math.atan2(-m_dir_y,m_dir_x));
	}

	public float distanceTo(GameObject obj)
	{
		float dx = m_x - obj.m_x;
		float dy = m_y - obj.m_y;
		return (float)Math.sqrt(dx*dx + dy*dy);
	}

	public void delete()
	{
		m_is_deleted = true;
	}

	public boolean isDeleted()
	{
		return m_is_deleted;
	}

	public GameGrid getGrid()
	{
		return m_grid;
	}

	public boolean checkHit(GameObject other)
	{
		float dist = distanceTo(other);
		// Circles that exactly touch count as a hit.
		if (dist <= getRadius() + other.getRadius())
			return true;
		return false;
	}

	public abstract float getRadius();
	public abstract boolean update(float delta_time);
	public abstract void draw(Graphics g);

	void doDelete()
	{
		m_grid.removeObject(this);
	}
}
