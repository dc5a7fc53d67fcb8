/*
 * Each frame Main passes the player its live key array and mouse state through setInput; update
 * then moves the ship, aims it, may spawn a bullet and checks for enemy contact. A false result
 * makes Main end the round. The score changes only through addScore calls from outside and is read
 * back for display.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * The ship: moves with the arrow keys or WASD inside the arena, turns to the mouse pointer and
 * fires while its button is held. An enemy's touch ends it.
 */
public class PlayerObject extends GameObject
{
	private final static int RADIUS = 8;
	private final static float MOVE_SPEED = 150.0f;
	private final static float FIRE_TIME = 0.1f;

	private float m_max_x,m_max_y;
	/**
	 * setInput replaces this array with Main's own, so keys are read live rather than copied; the
	 * initial all-false array lets update run before any input arrives.
	 */
	private boolean[] m_keys = new boolean[256];
	private float m_mouse_x,m_mouse_y;
	private boolean m_fire;
	private float m_fire_time;
	private int m_score;
	/**
	 * Reused for every neighbour query and refilled by each getCloseObjects call, so no new list
	 * is built per frame.
	 */
	private Vector m_close = new Vector();

	public PlayerObject(GameGrid grid,float max_x,float max_y)
	{
		super(grid,TYPE_PLAYER);
		m_max_x = max_x;
		m_max_y = max_y;
		setPos(max_x/2,max_y/2);
	}

	public void setInput(boolean[] keys,float mouse_x,float mouse_y,boolean fire)
	{
		m_keys = keys;
		m_mouse_x = mouse_x;
		m_mouse_y = mouse_y;
		m_fire = fire;
	}

	public void addScore(int score)
	{
		m_score += score;
	}

	public int getScore()
	{
		return m_score;
	}

	public boolean update(float delta_time)
	{
		float move_x = 0,move_y = 0;
		if (m_keys[KeyEvent.VK_LEFT] || m_keys[KeyEvent.VK_A]) move_x -= 1;
		if (m_keys[KeyEvent.VK_RIGHT] || m_keys[KeyEvent.VK_D]) move_x += 1;
		if (m_keys[KeyEvent.VK_UP] || m_keys[KeyEvent.VK_W]) move_y -= 1;
		if (m_keys[KeyEvent.VK_DOWN] || m_keys[KeyEvent.VK_S]) move_y += 1;

		// Diagonals are normalized so that the speed stays the same.
		float len = (float)Math.sqrt(move_x*move_x + move_y*move_y);
		float x = getX(),y = getY();
		if (len > 0)
		{
			x += move_x / len * MOVE_SPEED * delta_time;
			y += move_y / len * MOVE_SPEED * delta_time;
		}
		// Keeps the whole circle inside the arena: on a 640-wide field, x stays within 8..632.
		x = Math.max(RADIUS,Math.min(m_max_x - RADIUS,x));
		y = Math.max(RADIUS,Math.min(m_max_y - RADIUS,y));
		setPos(x,y);
		setDir(m_mouse_x - x,m_mouse_y - y);

		// The timer keeps counting down while the button is up, so a fresh press fires at once.
		// With 0.05 s updates, bullets come out on the first and third calls, which is ten per
		// second when the button is held.
		m_fire_time -= delta_time;
		if (m_fire && m_fire_time <= 0)
		{
			// The bullet joins the grid through its constructor and starts at the ship's position
			// and aim.
			BulletObject bullet = new BulletObject(getGrid());
			bullet.setPos(getPos());
			bullet.setDir(getDir());
			m_fire_time = FIRE_TIME;
		}

		// Gathers candidates within 32 px, four radii, and lets checkHit decide actual contact;
		// the first hit returns false immediately.
		getGrid().getCloseObjects(this,RADIUS*4,m_close);
		for(int i=0;i<m_close.size();i++)
		{
			GameObject obj = (GameObject)m_close.elementAt(i);
			if (obj.getType() == TYPE_ENEMY && checkHit(obj))
				return false;
		}
		return true;
	}

	public void draw(Graphics g)
	{
		int x = (int)getX();
		int y = (int)getY();

		g.setColor(Color.CYAN);
		g.fillArc(x-RADIUS,y-RADIUS,RADIUS*2,RADIUS*2,0,360);

		// The wedge points at the mouse.
		g.setColor(Color.WHITE);
		g.fillArc(x-RADIUS,y-RADIUS,RADIUS*2,RADIUS*2,(int)getAngleDeg()-25,50);
	}

	public float getRadius()
	{
		return RADIUS;
	}
}
