/*
 * Runs an arena shooter on one AWT canvas: the constructor starts a round, processEvent records
 * key and mouse state into fields, and main's loop calls step and then render on a double-buffered
 * strategy about every 16 ms. step spawns an enemy on a random edge every half second, hands the
 * current input to the player, updates every object in the grid, and ends the round when the
 * player's update returns false. While the round is over, only Enter does anything, and it starts
 * a new round. The AWT event thread writes the key and mouse fields, and the loop's thread reads
 * them in step.
 */
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.util.Random;
import java.util.Vector;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * The program's start: opens the window, listens to the keys and the mouse, runs the game loop
 * and plays the sounds.
 */
public class Main extends Canvas
{
	/**
	 * Public and not final: GameTest swaps in seeded or fixed generators to make spawns and enemy
	 * types predictable.
	 */
	public static Random random = new Random();

	private final static int WIDTH = 640;
	private final static int HEIGHT = 480;
	private final static float GRID_SIZE = 16.0f;
	private final static float SPAWN_TIME = 0.5f;
	/**
	 * Caps each frame's advance: after a 0.5 s pause between frames, the game still moves on only
	 * 0.1 s.
	 */
	private final static float MAX_DELTA_TIME = 0.1f;
	// 0 - explosion
	private final static String[] SOUND_FILES = { "explosion.wav" };

	/**
	 * Loaded on the first playSound call and indexed by sound id in SOUND_FILES order.
	 */
	private static Clip[] m_sounds;

	GameGrid m_grid = new GameGrid(0,0,WIDTH,HEIGHT,GRID_SIZE);
	ParticleSystem m_particles;
	PlayerObject m_player;
	boolean m_game_over;
	/**
	 * Indexed by AWT key code; processEvent drops codes of 256 or more.
	 */
	boolean[] m_keys = new boolean[256];
	/**
	 * Starts at 0 and is not reset by newRound, so the first step of a game spawns an enemy at
	 * once.
	 */
	private float m_spawn_time;
	private int m_mouse_x,m_mouse_y;
	private boolean m_mouse_down;

	public Main()
	{
		setPreferredSize(new Dimension(WIDTH,HEIGHT));
		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		newRound();
	}

	/**
	 * Rewinds the clip before starting it, so a repeat plays from the beginning even if the last
	 * play had finished; an id outside SOUND_FILES throws and is swallowed like any other failure.
	 */
	public static void playSound(int id)
	{
		try
		{
			if (m_sounds == null)
			{
				m_sounds = new Clip[SOUND_FILES.length];
				for(int i=0;i<SOUND_FILES.length;i++)
				{
					m_sounds[i] = AudioSystem.getClip();
					m_sounds[i].open(AudioSystem.getAudioInputStream(Main.class.getResource(SOUND_FILES[i])));
				}
			}
			m_sounds[id].setFramePosition(0);
			m_sounds[id].start();
		}
		catch(Exception e)
		{
			// No audio device: the game runs silent.
		}
	}

	void newRound()
	{
		// Clearing first leaves the new player, whose constructor registers it in the grid, as the
		// only object.
		m_grid.clear();
		m_particles = new ParticleSystem();
		m_player = new PlayerObject(m_grid,WIDTH,HEIGHT);
		m_game_over = false;
	}

	void step(float delta_time)
	{
		if (m_game_over)
		{
			if (m_keys[KeyEvent.VK_ENTER])
				newRound();
			return;
		}

		m_spawn_time -= delta_time;
		if (m_spawn_time <= 0)
		{
			m_spawn_time = SPAWN_TIME;
			// One coordinate stays random and the other is snapped to an edge: for example, true
			// then true gives x = 0 with a random y, which is the left edge.
			float x = random.nextFloat() * WIDTH;
			float y = random.nextFloat() * HEIGHT;
			if (random.nextBoolean())
				x = random.nextBoolean()?0:WIDTH;
			else
				y = random.nextBoolean()?0:HEIGHT;
			// The enemy joins the grid through its constructor, so the reference need not be kept.
			new EnemyObject(m_grid,m_particles,m_player).setPos(x,y);
		}

		m_player.setInput(m_keys,m_mouse_x,m_mouse_y,m_mouse_down);

		// A copy, since updates add bullets.
		Vector objects = new Vector(m_grid.getObjects());
		for(int i=0;i<objects.size();i++)
		{
			GameObject obj = (GameObject)objects.elementAt(i);
			// Objects deleted earlier in this pass, such as an enemy hit by a bullet, are still in
			// the copy, so isDeleted catches them here.
			if (!obj.update(delta_time) || obj.isDeleted())
			{
				obj.doDelete();
				// The loop goes on after game over, so the other objects still update this frame.
				if (obj == m_player)
					m_game_over = true;
			}
		}

		// Glow and particles advance even on the frame the round ends, because only the check at
		// the top returns early.
		m_grid.updateVisual(delta_time);
		m_particles.update(delta_time);
	}

	void render(Graphics g)
	{
		// Drawing order is stacking order: grid glow at the bottom, then objects, then particles,
		// then text.
		m_grid.draw(g);

		Vector objects = m_grid.getObjects();
		for(int i=0;i<objects.size();i++)
			((GameObject)objects.elementAt(i)).draw(g);

		m_particles.draw(g);

		g.setColor(Color.WHITE);
		g.drawString("SCORE " + m_player.getScore(),8,16);
		if (m_game_over)
			g.drawString("GAME OVER - SCORE " + m_player.getScore() + " - press Enter",WIDTH/2 - 110,HEIGHT/2);
	}

	protected void processEvent(AWTEvent e)
	{
		if (e instanceof KeyEvent)
		{
			int code = ((KeyEvent)e).getKeyCode();
			if (code < m_keys.length)
				m_keys[code] = e.getID() == KeyEvent.KEY_PRESSED;
		}
		else if (e instanceof MouseEvent)
		{
			MouseEvent m = (MouseEvent)e;
			m_mouse_x = m.getX();
			m_mouse_y = m.getY();
			if (e.getID() == MouseEvent.MOUSE_PRESSED)
				m_mouse_down = true;
			else if (e.getID() == MouseEvent.MOUSE_RELEASED)
				m_mouse_down = false;
		}
		// Passing the event on keeps the standard dispatch to any registered listeners.
		super.processEvent(e);
	}

	public static void main(String[] args) throws Exception
	{
		Frame frame = new Frame("Arena");
		Main game = new Main();
		frame.add(game);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
		frame.setResizable(false);
		frame.pack();
		frame.setVisible(true);
		game.requestFocus();
		// Must follow setVisible, because createBufferStrategy throws on a component that is not
		// yet displayable.
		game.createBufferStrategy(2);
		BufferStrategy buffer = game.getBufferStrategy();

		long last_time = System.nanoTime();
		while(true)
		{
			long time = System.nanoTime();
			// A normal frame gives about 0.017 s (the 16 ms sleep plus work); a 2 s stall is cut
			// to 0.1 s.
			float delta_time = Math.min((time - last_time) / 1e9f,MAX_DELTA_TIME);
			last_time = time;

			game.step(delta_time);
			Graphics g = buffer.getDrawGraphics();
			game.render(g);
			g.dispose();
			buffer.show();
			Thread.sleep(16);
		}
	}
}
