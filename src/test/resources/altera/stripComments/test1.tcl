# A plain script with whole-line and trailing comments.
set total 0
    # an indented comment
foreach n {1 2 3 4} {
	incr total $n ;# add it up
}
## a comment kept by the stripper
puts "total $total"
