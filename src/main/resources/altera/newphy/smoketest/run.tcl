# Smoke test, run by altera.newphy.smoketest.SmokeTest with quartus_sh -t in
# the directory it copied top.qpf, top.qsf and this script into.
project_open top
puts "Smoke test: project top opened"
