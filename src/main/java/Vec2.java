/**
 * Mutable 2-D float vector; sub subtracts another vector in place.
 */
public class Vec2
{
	public float x,y;

	public Vec2(float x,float y)
	{
		this.x = x;
		this.y = y;
	}

	public void sub(Vec2 v)
	{
		x -= v.x;
		y -= v.y;
	}
}
